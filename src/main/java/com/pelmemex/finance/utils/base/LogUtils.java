/*
 * Thin wrappers over android.util.Log, one per level, that do nothing unless the build-time
 * ENABLE_LOG flag is on. This lets log calls stay in the code for every build.
 */
package com.pelmemex.finance.utils.base;

import android.util.Log;

import com.pelmemex.finance.BuildConfig;

/**
 * 日志工具类，只在 BuildConfig.ENABLE_LOG 打开时输出到 android.util.Log
 */
public class LogUtils {

    public static void v(String tag, String msg) {
        if (BuildConfig.ENABLE_LOG) {
            // String.valueOf logs a null message as the text "null" instead of passing null to
            // Log.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (BuildConfig.ENABLE_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (BuildConfig.ENABLE_LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (BuildConfig.ENABLE_LOG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (BuildConfig.ENABLE_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
