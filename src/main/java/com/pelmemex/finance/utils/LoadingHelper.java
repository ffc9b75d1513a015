/*
 * Lazily creates a single loading dialog on first show and reuses it for later shows and
 * dismissals.
 */
package com.pelmemex.finance.utils;

import android.content.Context;

import com.pelmemex.finance.widgets.dialog.LoadingDialog;

public class LoadingHelper {
    private LoadingDialog dialog;

    public void showLoading(Context context, boolean cancelable, String text) {
        // Later calls ignore their context, text and cancelable arguments.
        if (dialog == null) {
            dialog = new LoadingDialog(context, text);
            dialog.setCancelable(cancelable);
        }
        dialog.show();
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
