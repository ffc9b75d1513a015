/*
 * Reads and writes strings and ints in the private local_prefs file. Each int key is turned into
 * its decimal string, so the string and int methods share one namespace. Writing a string and an
 * int under the same number keeps only the last one. Reading that entry back with the other type
 * throws ClassCastException.
 */
package com.pelmemex.finance.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置，键为数字，按其数字保存（4 设备号，1 最新版本名，0 最新版本号，2 已提示过的版本号，
 * 3 配置的 Last-Modified）
 */
public class LocalPrefs {
    private static final String PREFS_NAME = "local_prefs";

    public LocalPrefs() {
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context context, int key, String defValue) {
        // defValue is returned only when nothing is stored under the key.
        return prefs(context).getString(String.valueOf(key), defValue);
    }

    public void putString(Context context, int key, String value) {
        // The write happens asynchronously through apply, while the in-memory value changes at
        // once.
        prefs(context).edit().putString(String.valueOf(key), value).apply();
    }

    /**
     * 未保存时为 0
     */
    public int getInt(Context context, int key) {
        return prefs(context).getInt(String.valueOf(key), 0);
    }

    public void putInt(Context context, int key, int value) {
        prefs(context).edit().putInt(String.valueOf(key), value).apply();
    }
}
