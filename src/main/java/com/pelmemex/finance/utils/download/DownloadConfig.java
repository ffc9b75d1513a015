/*
 * Runs one HTTP download of request.url to request.path on its own thread and reports each state
 * change to the listener through one DownloadTask object. The constructor links the request back
 * to this config, and start spawns the thread. download then runs through the start notice, folder
 * check, connection, status and space checks, and the copy loop, ending in done or failed. The
 * finally block always closes streams and disconnects, and removes the file when the task ended
 * failed. Listener calls run on the download thread.
 */
package com.pelmemex.finance.utils.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 一次下载：在新线程中以 HTTP 把 request.url 下载到 request.path，并把状态报给监听器。
 * 状态：3 开始，5 下载中（progress 0-100），0 完成，-1 失败（speed 为 -3 无法写入存储，
 * -4 存储空间不足，其他为 0）。
 */
public class DownloadConfig {
    private static final int STATE_DONE = 0;
    private static final int STATE_START = 3;
    private static final int STATE_PROGRESS = 5;
    private static final int STATE_FAILED = -1;
    private static final int ERROR_NO_STORAGE = -3;
    private static final int ERROR_NO_SPACE = -4;
    private static final int DEFAULT_TIMEOUT_MS = 30 * 1000;

    /**
     * The constructor also stores this config in request.config, so whoever holds the request can
     * reach its config.
     */
    private final DownloadRequest request;
    /**
     * Read from the download thread; a listener set before start() is visible there because
     * Thread.start orders earlier writes before the new thread.
     */
    private DownloadListener listener;

    public DownloadConfig(DownloadRequest request) {
        this.request = request;
        request.config = this;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once. All work and every listener call happen on a new thread named
     * "DownloadConfig".
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "DownloadConfig").start();
    }

    private void download() {
        DownloadTask task = new DownloadTask();
        task.setRequest(request);
        task.setUrl(request.url);
        task.setSavePath(request.path);
        // startTime is taken before any network work, so it includes connection time; endTime is
        // set only on success.
        request.startTime = System.currentTimeMillis();
        notify(task, STATE_START);

        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        File file = new File(request.path);
        try {
            File parent = file.getParentFile();
            // Only a missing folder that mkdirs cannot create counts as unwritable storage; an
            // existing folder passes.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                fail(task, ERROR_NO_STORAGE);
                return;
            }
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method);
            // timeoutMillis, a long, is narrowed to int and used as the fallback for both
            // timeouts; each specific timeout wins when positive. For example, timeoutMillis 0 and
            // readTimeout 5000 give connect 30000 and read 5000.
            int timeout = request.timeoutMillis > 0 ? (int) request.timeoutMillis : DEFAULT_TIMEOUT_MS;
            connection.setConnectTimeout(request.connectTimeout > 0 ? request.connectTimeout : timeout);
            connection.setReadTimeout(request.readTimeout > 0 ? request.readTimeout : timeout);
            if (request.headers != null) {
                for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            int code = connection.getResponseCode();
            // Any response code other than 200 ends in failure with error value 0.
            if (code != HttpURLConnection.HTTP_OK) {
                fail(task, 0);
                return;
            }
            // getContentLength returns -1 when the length is unknown. Then total <= 0 turns off
            // the space check, and progress stays 0 until the final 100.
            long total = connection.getContentLength();
            task.setTotalBytes(total);
            // For a bare relative file name, parent is null, so the folder is taken from the
            // absolute path instead.
            File dir = parent != null ? parent : file.getAbsoluteFile().getParentFile();
            if (total > 0 && dir != null && dir.getUsableSpace() < total) {
                fail(task, ERROR_NO_SPACE);
                return;
            }
            try {
                // Failing to open the file for writing, for example because the path is a
                // directory, is reported as unwritable storage (-3).
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                fail(task, ERROR_NO_STORAGE);
                return;
            }
            in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                // The flag is checked once per chunk after a read returns, so a blocked read
                // delays the cancel until data arrives or the read times out. A cancel is reported
                // as a failure with 0, and finally deletes the partial file.
                if (request.cancelled) {
                    fail(task, 0);
                    return;
                }
                out.write(buffer, 0, len);
                done += len;
                task.setDownloadedBytes(done);
                // Multiplying before dividing, in long, keeps precision: 4096 of 10000 bytes gives
                // 409600 / 10000 = 40. The listener hears only when the integer percent changes,
                // so at most 101 progress calls when the size is known.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    task.setProgress(progress);
                    notify(task, STATE_PROGRESS);
                }
            }
            // Closing here, inside try, sends a close error to the IOException handler as a
            // failure before done is announced. Setting out to null stops finally from closing it
            // again.
            out.flush();
            out.close();
            out = null;
            request.endTime = System.currentTimeMillis();
            task.setProgress(100);
            notify(task, STATE_DONE);
        } catch (IOException e) {
            e.printStackTrace();
            String message = String.valueOf(e.getMessage());
            // An out-of-space error from a write is recognised only by its message text; any other
            // IOException reports 0.
            fail(task, message.contains("ENOSPC") || message.contains("No space") ? ERROR_NO_SPACE : 0);
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
            // The task's status holds the state of the last notify call, so it is failed after any
            // fail() call, and a completed file is kept.
            if (task.getStatus() == STATE_FAILED) {
                file.delete();
            }
        }
    }

    /**
     * The failure reason is carried in the task's speed field.
     */
    private void fail(DownloadTask task, int errorSpeed) {
        task.setSpeed(errorSpeed);
        notify(task, STATE_FAILED);
    }

    /**
     * Status is set before the listener runs, so the listener reads the current state. The same
     * task instance is passed every time.
     */
    private void notify(DownloadTask task, int state) {
        task.setStatus(state);
        if (listener != null) {
            listener.onDownloadStateChanged(task);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
