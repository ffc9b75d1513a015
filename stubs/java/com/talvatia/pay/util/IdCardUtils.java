// Stand-in for the pay SDK's ID-number checks (the billing SDK is not served by any registry):
// the 18-digit number with its birth date and check digit, the old 15-digit number with its date.
package com.talvatia.pay.util;

import java.util.Calendar;

public final class IdCardUtils {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/** 前 17 位数字，第 7-14 位为出生日期，末位为校验码（数字或 X） */
	public static boolean isValidId18(String id) {
		if (id == null || id.length() != 18 || !PrefUtils.isNumeric(id.substring(0, 17))) {
			return false;
		}
		if (!isValidDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(id.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}

	/** 15 位数字，第 7-12 位为出生日期 yyMMdd（19yy 年） */
	public static boolean isValidId15(String id) {
		return id != null && id.length() == 15 && PrefUtils.isNumeric(id)
				&& isValidDate("19" + id.substring(6, 12));
	}

	/** yyyyMMdd 为真实日期，且不晚于今天 */
	private static boolean isValidDate(String yyyyMMdd) {
		int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
		int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
		int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(year, month - 1, 1);
		if (day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		date.set(Calendar.DAY_OF_MONTH, day);
		return !date.after(Calendar.getInstance());
	}
}
