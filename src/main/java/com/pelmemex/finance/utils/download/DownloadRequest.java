/*
 * Mutable holder for one download's parameters: url, HTTP method and body, headers, mirror urls,
 * save path and file name, timeouts, retry settings and timing fields. Equality and hashing use
 * only url.
 */
package com.pelmemex.finance.utils.download;

import java.util.List;
import java.util.Map;

/**
 * DownloadRequest.
 */

public class DownloadRequest {
    /**
     * HTTP GET method.
     */
    public static final String METHOD_GET = "GET";
    /**
     * HTTP POST method.
     */
    public static final String METHOD_POST = "POST";
    /**
     * request url.
     */
    public String url;

    public static int UNSET = -1;
    /**
     * HTTP method.
     */
    public String method = METHOD_GET;
    /**
     * request path.
     */
    public String path;

    public boolean cancelled = false;
    public DownloadConfig config;

    /**
     * Per-request options; each DownloadRequest gets its own instance from the field initializer
     * below.
     */
    public static class Options {
        /**
         * is resume broken download?
         */
        public boolean resumable = true;

        /**
         * retry limit.
         */
        public int retryLimit = -2;

    }

    public Options options = new Options();

    /**
     * request mirror urls for retry.
     */
    public List<String> mirrorUrls;
    /**
     * request headers.
     */
    public Map<String, String> headers;

    /**
     * request timeout millis.
     */
    public long timeoutMillis;

    /**
     * request body.
     */
    public String body;

    public int priority;

    public int connectTimeout;
    public int readTimeout;

    public String fileName;

    public int retryCount;

    public int maxRetries;
    public long startTime;
    public long endTime;
    /**
     * 请求的Content-Type
     */
    public String contentType;
    /**
     * 请求发送的数据
     */
    public byte[] data;

    @Override
    public boolean equals(Object o) {
        // Any object that is not a DownloadRequest, including null, is unequal. Two requests with
        // the same url are equal even if their method, body or headers differ, so a HashSet keeps
        // only the first of them.
        if (!(o instanceof DownloadRequest)) {
            return false;
        }
        String otherUrl = ((DownloadRequest) o).url;
        return this.url == null ? otherUrl == null : this.url.equals(otherUrl);
    }

    @Override
    public int hashCode() {
        // Matches equals: a request with a null url hashes to 0, the same as every other null-url
        // request.
        return url == null ? 0 : url.hashCode();
    }

    public DownloadRequest() {

    }

}
