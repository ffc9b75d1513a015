/*
 * Exposes the platform SDK level and a user agent made of "APP-Android-" plus the version name
 * from AppInfoUtils.
 */
package com.pelmemex.finance.utils.base;

import android.content.Context;
import android.os.Build;

/**
 * Get deviceinfo
 */
public class DeviceInfo {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getUserAgent(Context ctx) {
       return "APP-Android-" + AppInfoUtils.getVersionName(ctx);
    }
}
