/*
 * A Runnable that calls the subclass's postRun only while its Context is still usable. A null
 * context skips the work, and so does an Activity that is finishing or destroyed.
 */
package com.pelmemex.finance.utils.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public abstract class PostUiRunnable implements Runnable {

    private Context mContext;

    public PostUiRunnable(Context c) {
        mContext = c;
    }

    @Override
    public void run() {
        if (mContext != null) {
            if (mContext instanceof Activity) {
                Activity act = (Activity) mContext;
                if (act.isFinishing()) {
                    return;
                }
                // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
                // the isFinishing check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && act.isDestroyed()) {
                    return;
                }
            }
            postRun();
        }
    }

    public abstract void postRun();

}
