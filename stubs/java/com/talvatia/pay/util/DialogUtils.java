// Stand-in for the pay SDK's dialog helper (the billing SDK is not served by any registry): a
// message dialog with one confirm button.
package com.talvatia.pay.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogUtils {

	public static void showDialog(Context context, String msg) {
		showDialog(context, msg, "提示", true, null);
	}

	public static void showDialog(Context context, String msg, String title,
			DialogInterface.OnClickListener listener) {
		showDialog(context, msg, title, true, listener);
	}

	/** listener 为空时按钮只关闭对话框 */
	public static void showDialog(Context context, String msg, String title, boolean cancelable,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(cancelable)
				.setPositiveButton("确定", listener)
				.show();
	}
}
