/*
 * Shows short, long or custom-duration toasts. Each overload takes either text or a string
 * resource id, and all of them do nothing while the shared enabled flag is false.
 */
package com.pelmemex.finance.utils.base;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast的统一管理类
 */

public class ToastUtils {
    /**
     * A global switch read by every method; setting it to false silences all later toasts from
     * this class for every caller.
     */
    public static boolean enabled = true;

    /**
     * Short toast
     */
    public static void showShort(Context context, CharSequence message) {
        if (!enabled) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Short toast
     */
    public static void showShort(Context context, int message) {
        if (!enabled) {
            return;
        }
        // The int overloads pass a string resource id to Toast.makeText, which resolves it through
        // the context and throws Resources.NotFoundException for an unknown id.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Long toast
     */
    public static void showLong(Context context, CharSequence message) {
        if (!enabled) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Long toast
     */
    public static void showLong(Context context, int message) {
        if (!enabled) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Customize toast
     */
    public static void show(Context context, CharSequence message, int duration) {
        if (!enabled) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    /**
     * 自定义显示Toast时间
     */
    public static void show(Context context, int message, int duration) {
        if (!enabled) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

}
