/*
 * Indeterminate spinner dialog that shows a message; touches outside it do not dismiss it.
 */
package com.pelmemex.finance.widgets.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：转圈加提示文字
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
		setMessage(message);
	}
}
