// Stand-in for the pay SDK's path helper (the billing SDK is not served by any registry): the
// folder in the app's files that holds the payment pages.
package com.talvatia.pay.util;

import android.content.Context;

import java.io.File;

public final class PathUtils {

	/** 以 "/" 结尾 */
	public static String getWebRoot(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/talvatia_pay/";
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}
}
