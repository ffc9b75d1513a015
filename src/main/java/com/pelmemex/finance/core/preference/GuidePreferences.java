/*
 * Stores int values in the private guide_prefs file. Each int key becomes its decimal string, so
 * key 3 is stored under "3"; reading a key that was never written gives 0.
 */
package com.pelmemex.finance.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引导页相关的本地设置，键为数字，按其数字保存
 */
public class GuidePreferences {
    private static final String PREFS_NAME = "guide_prefs";

    public GuidePreferences() {
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putInt2(Context context, int key, int value) {
        // apply writes to disk asynchronously, but a following getInt3 call in the same process
        // already sees the new value.
        prefs(context).edit().putInt(String.valueOf(key), value).apply();
    }

    /**
     * 未保存时为 0
     */
    public int getInt3(Context context, int key) {
        return prefs(context).getInt(String.valueOf(key), 0);
    }
}
