/*
 * Shown when the session token is no longer valid: on creation it opens a non-cancelable
 * two-button dialog and supplies no title bar. The left button only closes the screen; the right
 * one logs out and starts LoginActivity before closing. Whichever button is pressed, onDestroy
 * disables the gesture lock, clears the stored user name and logs out, so the local session ends
 * either way.
 */
package com.pelmemex.finance.ui.user.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.http.ResponseCallback;
import com.pelmemex.finance.widgets.dialog.DialogHelper;

public class TokenInvalidActivity extends MTBaseActivity {
    private static final String PARAM_MSG = "paramMsg";
    private static final int LEFT_BTN = 1;
    private static final int RIGHT_BTN = 2;
    private Dialog mDialog;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, TokenInvalidActivity.class);
        if (!(context instanceof Activity)) {
            // From a non-Activity context the activity needs NEW_TASK; CLEAR_TOP is added
            // alongside it so that activities above an existing instance are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTokeninvalidDialog();
        LogUtils.info(TAG, "onCreate");
    }

    private void showTokeninvalidDialog(){
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        // Dismiss-on-click is off and the listener dismisses the dialog itself. The button tags
        // are the values the listener compares against which.
        mDialog = builder
                .setLeftButtonText(getString(R.string.common_kown))
                .setRightButtonText(getString(R.string.relogin_dialog_login))
                .setLeftButtonTag(LEFT_BTN)
                .setRightButtonTag(RIGHT_BTN)
                .setTitle(getString(R.string.relogin_dialog_title))
                .setMessage(getString(R.string.relogin_dialog_message))
                .setDismissOnClick(false)
                .setCancelable(false)
                .setButtonListener(mTokenInvalidClickListener)
                .show(this);
    }

    boolean mIsNeedLoginAct = false;
    DialogInterface.OnClickListener mTokenInvalidClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Every click ends with finish, so the teardown in onDestroy runs for both buttons.
            dialog.dismiss();
            if (which == LEFT_BTN) {
                mIsNeedLoginAct = false;
            } else if (which == RIGHT_BTN) {
                mIsNeedLoginAct = true;
                AccountManager.getInstance().logout((ResponseCallback) null);
                LoginActivity.startMe(TokenInvalidActivity.this);
            }
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Runs however the screen closes, so the stored name is emptied and the gesture lock
        // disabled even when the user only acknowledged the dialog.
        AccountManager.getInstance().setGestureLockEnabled(false);
        AccountManager.getInstance().setUserName("");
        AccountManager.getInstance().logout((ResponseCallback) null);
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }

    @Override
    protected View createTitleBar() {
        return null;
    }
}
