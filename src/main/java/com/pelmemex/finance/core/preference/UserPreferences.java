/*
 * Keeps gesture settings in the private user_prefs file. Gesture keys are strings stored under int
 * keys turned into decimal strings. The lock switch and the trace switch are booleans stored under
 * fixed text names. Because those names are not numbers, they never clash with the numeric keys.
 */
package com.pelmemex.finance.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户相关的本地设置：手势密码（键 2 为手势的 MD5）、手势锁开关、手势轨迹显示开关
 */
public class UserPreferences {
    private static final String PREFS_NAME = "user_prefs";
    /**
     * Named keys for the two boolean switches; getters fall back to false for the lock and true
     * for the trace.
     */
    private static final String GESTURE_LOCK_SET = "gesture_lock_set";
    private static final String GESTURE_LINE_SHOW = "gesture_line_show";

    public UserPreferences() {
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The int key is stored as text, so key 2 is stored under "2" next to the named boolean
     * entries.
     */
    public void saveGestureKey(Context context, int key, String value) {
        prefs(context).edit().putString(String.valueOf(key), value).apply();
    }

    public String getGestureKey(Context context, int key, String defValue) {
        return prefs(context).getString(String.valueOf(key), defValue);
    }

    public void setGestureLockSet(Context context, boolean isSet) {
        // Saved asynchronously with apply; AccountManager still requires a non-empty token before
        // it treats the lock as set.
        prefs(context).edit().putBoolean(GESTURE_LOCK_SET, isSet).apply();
    }

    /**
     * 未设置时为 false
     */
    public boolean isGestureLockSet(Context context) {
        return prefs(context).getBoolean(GESTURE_LOCK_SET, false);
    }

    public void setGestureLineShow(Context context, boolean isShow) {
        prefs(context).edit().putBoolean(GESTURE_LINE_SHOW, isShow).apply();
    }

    /**
     * 未设置时为 true
     */
    public boolean isGestureLineShow(Context context) {
        // Defaulting to true means the trace is shown until someone explicitly stores false.
        return prefs(context).getBoolean(GESTURE_LINE_SHOW, true);
    }
}
