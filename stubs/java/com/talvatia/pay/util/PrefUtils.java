// Stand-in for the pay SDK's preference and text-check helper (the billing SDK is not served by
// any registry): keeps strings in one preferences file and finds Chinese, punctuation and digits.
package com.talvatia.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Pattern;

public final class PrefUtils {

	private static final String PREF_NAME = "talvatia_pay";

	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
	/** ASCII 标点符号及中文等 Unicode 标点 */
	private static final Pattern SPECIAL = Pattern.compile("[\\p{Punct}\\p{IsPunctuation}]");
	private static final Pattern DIGIT = Pattern.compile("[0-9]");

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** 没有该键时返回空串 */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean containsChinese(String s) {
		return s != null && CHINESE.matcher(s).find();
	}

	public static boolean containsSpecialChar(String s) {
		return s != null && SPECIAL.matcher(s).find();
	}

	public static boolean containsDigit(String s) {
		return s != null && DIGIT.matcher(s).find();
	}

	/** 非空且全为数字 */
	public static boolean isNumeric(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}
}
