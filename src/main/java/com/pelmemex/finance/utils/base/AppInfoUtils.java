/*
 * Reads the app's own version data from the package manager, opens the system installer for an apk
 * and broadcasts a shutdown. Both version getters share one lookup that returns null on failure,
 * so each falls back to a default instead of throwing. The shutdown goes out through two broadcast
 * channels, so receivers on either one get it.
 */
package com.pelmemex.finance.utils.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

/**
 * 应用信息：版本号、版本名、安装和退出
 */
public class AppInfoUtils {

    /**
     * Looks up this package's own info with no extra flags. NameNotFoundException is printed and
     * turned into null, so both callers must check for null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 版本号（清单中的 versionCode），取不到时为 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 版本名（清单中的 versionName），取不到时为 ""
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 打开系统安装界面安装 apk
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The apk MIME type makes the system package installer handle this view intent. The Uri is
        // a plain file Uri built from the given File.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // The flag is required because the context may not be an Activity, and starting an
        // activity from another context without a new task is refused.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 发送关闭广播，所有界面收到后自行结束
     */
    public static void exitApp(Context context) {
        Intent intent = new Intent("com.xiaoniu.finance.shutdown");
        // 基类界面通过 LocalBroadcastManager 接收，网页界面通过全局广播接收
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // The same intent object is sent a second time, system-wide, after the local send.
        context.sendBroadcast(intent);
    }
}
