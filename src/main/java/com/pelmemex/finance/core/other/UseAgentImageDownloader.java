/*
 * Image downloader for the Universal Image Loader that adds a User-Agent header to every
 * connection the base class opens; the header value is built from the running application
 * instance.
 */
package com.pelmemex.finance.core.other;

import android.content.Context;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.utils.base.DeviceInfo;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 为图片请求设置 User-Agent
 *
 */
public class UseAgentImageDownloader extends BaseImageDownloader {

    private static final String TAG = UseAgentImageDownloader.class.getSimpleName();

    public UseAgentImageDownloader(Context context) {
        super(context);
    }

    public UseAgentImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    public HttpURLConnection createConnection(String url, Object extra)
            throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        // Before the application instance exists, the connection keeps whatever User-Agent the
        // platform supplies.
        if (MTApplication.getInstance() != null) {
            conn.setRequestProperty("User-Agent", DeviceInfo.getUserAgent(MTApplication.getInstance()));
        }
        return conn;
    }

}
