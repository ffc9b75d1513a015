/*
 * Detects the soft keyboard by comparing the root view's height with the visible window frame; a
 * gap larger than 100 dp counts as visible. observeKeyboard attaches a layout listener that
 * reports only changes in that state, and isKeyboardVisible does the same measurement once. Both
 * measure the first child of the activity's content frame.
 */
package com.pelmemex.finance.widgets.keyboardvisibility;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.pelmemex.finance.utils.base.DensityUtils;

public class KeyboardVisibility {
    private static final String TAG = KeyboardVisibility.class.getSimpleName();

    /**
     * Given in dp and converted to pixels per device through DensityUtils, so the threshold scales
     * with screen density.
     */
    private static final int KEYBOARD_THRESHOLD_DP = 100;

    /**
     * Register a callback listener so that you can check when the soft keyboard
     * is visible or not.
     */
    public static void observeKeyboard(final Activity activity, final OnKeyboardVisibilityListener listener) {
        // Null input returns without registering anything.
        if (activity == null || listener == null) {
            return;
        }
        final View contentView = getContentChild(activity);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect rect = new Rect();
            private final int threshold = Math.round(DensityUtils.dpToPx(activity, KEYBOARD_THRESHOLD_DP));
            // Starting false means the first layout reports true if the keyboard is already up and
            // reports nothing if it is down.
            private boolean keyboardVisible = false;

            @Override
            public void onGlobalLayout() {
                // Get window size excluded navigationbar and statusbar from the
                // whole screen.
                contentView.getWindowVisibleDisplayFrame(rect);
                // For example, a root height of 1920 px with a visible frame of 1100 px gives a
                // gap of 820, which is above the threshold, so the keyboard counts as shown.
                int heightDiff = contentView.getRootView().getHeight() - rect.height();
                Log.i(TAG, "heightDiff:" + heightDiff + "|" + rect.height() + "|" + contentView.getRootView().getHeight());
                final boolean visible = heightDiff > threshold;
                // The listener fires only on a change, not on every layout pass.
                if (visible != keyboardVisible) {
                    keyboardVisible = visible;
                    listener.onKeyboardVisibilityChanged(keyboardVisible);
                }
            }
        });
    }

    /**
     * Performs the same calculation once; unlike observeKeyboard it has no null check on the
     * activity.
     */
    public static boolean isKeyboardVisible(final Activity activity) {
        final Rect rect = new Rect();
        final View decorView = getContentChild(activity);
        final int threshold = Math.round(DensityUtils.dpToPx(activity, KEYBOARD_THRESHOLD_DP));
        decorView.getWindowVisibleDisplayFrame(rect);
        final int heightDiff = decorView.getRootView().getHeight() - rect.height();
        return heightDiff > threshold;
    }

    /**
     * Needs setContentView to have run so the content frame has a first child to return.
     */
    private static View getContentChild(final Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return content.getChildAt(0);
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean visible);
    }
}
