/*
 * Presents a message through a DialogHelper dialog on top of an activity with no title bar, and
 * finishes the activity when a button is tapped or the dialog is cancelled. startMe packs the
 * message and up to two button labels into the intent. onCreate reads them back in handleIntent
 * and only then builds the dialog, so those two calls must stay in that order. onDestroy dismisses
 * the dialog if it is still showing.
 */
package com.pelmemex.finance.ui.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.pelmemex.finance.widgets.dialog.DialogHelper;

/**
 * 以弹框形式展示信息，点击按钮或取消时关闭页面
 */
public class DialogMsgActivity extends Activity {

	private static final String TAG = DialogMsgActivity.class.getSimpleName();

	private static final int LEFT_BTN = 1;
	private static final int RIGHT_BTN = 2;

	private static final String DIALOG_MSG = "dialog_msg";
	private static final String DIALOG_BTN1 = "dialog_btn1";
	private static final String DIALOG_BTN2 = "dialog_btn2";

	private Context mContext;
	private Dialog mDialog;
	private String mDialogMsg;
	private String mBtn1Text;
	private String mBtn2Text;

	public static void startMe(Context mContext, String msg, String btn1, String btn2) {
		Intent inent = new Intent(mContext, DialogMsgActivity.class);
		inent.putExtra(DIALOG_MSG, msg);
		inent.putExtra(DIALOG_BTN1, btn1);
		inent.putExtra(DIALOG_BTN2, btn2);
		// NEW_TASK lets startMe be called with a context that is not an activity, such as an
		// application context.
		inent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(inent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is attached, which is why it comes before the dialog is
		// built.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = this;
		handleIntent();
		initDialogView();
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mDialogMsg = intent.getStringExtra(DIALOG_MSG);
			mBtn1Text = intent.getStringExtra(DIALOG_BTN1);
			mBtn2Text = intent.getStringExtra(DIALOG_BTN2);
		}
	}

	private void initDialogView() {
		// Builds nothing if the activity is already finishing.
		if (isFinishing()) {
			return;
		}
		DialogClickListener mOnDialogClickListener = new DialogClickListener();
		instanceDialog(mOnDialogClickListener, mDialogMsg, true);
	}

	private class DialogClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Either button just closes the activity, because the which value is not checked.
			finish();
		}
	}

	private Dialog instanceDialog(DialogInterface.OnClickListener listener, String msg, boolean cancelable) {
		// The dialog is built once and cached in mDialog. A later call returns the cached dialog
		// and ignores its arguments.
		if (mDialog == null) {
			DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
			builder.setCancelable(cancelable).setDismissOnClick(true).setMessage(msg)
					.setButtonListener(listener);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			// A null or empty label leaves that button's tag and text unset, so passing only btn1
			// configures only the left button, tagged LEFT_BTN.
			if (!TextUtils.isEmpty(mBtn1Text)) {
				builder.setLeftButtonTag(LEFT_BTN);
				builder.setLeftButtonText(mBtn1Text);
			}
			if (!TextUtils.isEmpty(mBtn2Text)) {
				builder.setRightButtonTag(RIGHT_BTN);
				builder.setRightButtonText(mBtn2Text);
			}
			mDialog = DialogHelper.buildDialog(mContext, builder);
		}
		return mDialog;
	}

}
