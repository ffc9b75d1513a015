/*
 * Fetches images for the Universal Image Loader, adding caller-supplied headers and a fixed SSL
 * socket factory to each connection, then passing the response headers of a fetch to the cookie
 * store. createConnection keeps the connection it built in a thread-local. getStream runs the base
 * download and, once a stream comes back, syncLoginUser reads that connection from the
 * thread-local. This works only when the connection is created on the same thread that calls
 * getStream.
 */
package com.pelmemex.finance.core.other;

import android.content.Context;

import com.pelmemex.finance.utils.http.RequestCreator;

import com.pelmemex.finance.utils.http.request.Requester2;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class SessionImageDownloader extends BaseImageDownloader {
    private static final String LOG_TAG = SessionImageDownloader.class.getSimpleName();

    private SSLSocketFactory sslSocketFactory;
    /**
     * Per-thread slot that carries the connection from createConnection to syncLoginUser, so image
     * loads running at the same time on different threads never see each other's connection.
     */
    private final ThreadLocal<HttpURLConnection> threadConnection = new ThreadLocal<HttpURLConnection>();

    public SessionImageDownloader(Context context) {
        super(context);
        // The default HTTPS factory is captured once here and applied to every HTTPS connection
        // this downloader opens.
        sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    public SessionImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    @Override
    public HttpURLConnection createConnection(String url, Object extra)
            throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        // add the extra headers to the request
        HashMap<String, String> headers = (HashMap<String, String>) extra;
        // extra is cast to a HashMap of strings, so callers must pass such a map or null; with
        // null, no headers are added.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
        }

        // Stored so the session step after getStream can read the response headers of this exact
        // connection.
        threadConnection.set(conn);

        return conn;
    }

    @Override
    public InputStream getStream(String imageUri, Object extra)
            throws IOException {
        InputStream is = super.getStream(imageUri, extra);

        /*
         * keep session synced
         */
        if (is != null) {
            syncLoginUser();
        }

        return is;
    }

    private void syncLoginUser() {
        HttpURLConnection conn = threadConnection.get();
        // Cleared at once so a later download on the same thread cannot pick up this stale
        // connection.
        threadConnection.remove();
        if (conn != null) {
            HashMap<String, String> headers = new HashMap<String, String>();
            Requester2.copyHeaders(conn, headers);
            // The copied response headers go to the cookie store under the "SET_LOGIN_USER" key,
            // which keeps the login session in step with image traffic.
            RequestCreator.storeCookie("SET_LOGIN_USER", headers, null);
        }
    }

}
