/*
 * Shows a confirm dialog asking the user to set up payment authorisation, and shows nothing for a
 * null context. Each button is tagged with its string resource id. The click handler compares the
 * value it receives with the cancel id to decide whether to open the authorisation screen.
 */
package com.pelmemex.finance.core;

import android.content.Context;
import android.content.DialogInterface;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.user.auth.AuthPayActivity;
import com.pelmemex.finance.widgets.dialog.DialogHelper;

public class AuthPayDialog {
    public static void showAuthPayDialog(final Context context) {
        if(context != null) {
            new DialogHelper.DialogBuilder()
                    .setLeftButtonText(context.getString(R.string.common_cancel))
                    .setRightButtonText(context.getString(R.string.tip_setting_now))
                    .setLeftButtonTag(R.string.common_cancel)
                    .setRightButtonTag(R.string.tip_setting_now)
                    .setTitle(context.getString(R.string.purchas_authpay_title))
                    .setMessage(context.getString(R.string.purchas_authpay_msg))
                    .setDismissOnClick(false)
                    .setCancelable(true)
                    .setButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // The dialog is dismissed here because setDismissOnClick(false) leaves
                    // dismissal to the listener.
                    dialog.dismiss();
                    // Any value other than the cancel tag, including the confirm button's tag,
                    // starts AuthPayActivity with 102.
                    if (i != R.string.common_cancel) {
                        AuthPayActivity.startMe(context, 102);
                    }
                }
            }).show(context);
        }
    }
}
