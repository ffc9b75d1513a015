/*
 * Hides the soft keyboard of the window a given view belongs to, through the input method service.
 */
package com.pelmemex.finance.utils.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardUtils {

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static void hideKeyboardFromView(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or missing service is skipped silently. Flag 0 asks for no special hide
        // conditions.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
