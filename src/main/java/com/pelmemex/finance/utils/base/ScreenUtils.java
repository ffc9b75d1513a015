/*
 * Returns the current display width in pixels, read from the resources' display metrics.
 */
package com.pelmemex.finance.utils.base;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 屏幕宽度，单位 px
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
