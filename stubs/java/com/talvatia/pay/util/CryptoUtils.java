// Stand-in for the pay SDK's decoding helper (the billing SDK is not served by any registry).
// The SDK's own hidden constants are not decoded: decode(String) gives them back as written.
// Order fields the merchant server sends encoded (card number, ID number, name) are Base64 of
// their UTF-8 text.
package com.talvatia.pay.util;

import android.util.Base64;

public final class CryptoUtils {

	/** SDK 内部常量：替身不解码，原样返回 */
	public static String decode(String constant) {
		return constant;
	}

	/** 商户服务器下发的 Base64 字段 */
	public static byte[] decodeBase64(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
