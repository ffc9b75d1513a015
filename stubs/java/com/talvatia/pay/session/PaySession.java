// Stand-in for the pay SDK's payment session (the billing SDK is not served by any registry): the
// order bundle of the payment under way, its check, and the order summary the page shows.
package com.talvatia.pay.session;

import android.os.Bundle;
import android.text.TextUtils;

import com.talvatia.pay.PayEntry;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaySession {

	/** 发起支付必须有值的参数 */
	private static final String[] REQUIRED_KEYS = { PayEntry.KEY_MCHNT_CD, PayEntry.KEY_MCHNT_ORDER_ID,
			PayEntry.KEY_ORDER_NO, PayEntry.KEY_USER_ID, PayEntry.KEY_CARD_NO, PayEntry.KEY_ACC_NAME,
			PayEntry.KEY_ID_CARD, PayEntry.KEY_ACTUAL_MONEY };

	private static PaySession instance;

	private Bundle bundle;
	private String orderInfo = "{}";

	public static synchronized PaySession getInstance() {
		if (instance == null) {
			instance = new PaySession();
		}
		return instance;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public boolean isValid() {
		if (bundle == null) {
			return false;
		}
		for (String key : REQUIRED_KEYS) {
			if (TextUtils.isEmpty(bundle.getString(key))) {
				return false;
			}
		}
		return true;
	}

	/** 准备页面显示的订单摘要：金额、银行名、只留末四位的卡号 */
	public void prepare() {
		String cardNo = bundle.getString(PayEntry.KEY_CARD_NO, "");
		JSONObject info = new JSONObject();
		try {
			info.put("amount", bundle.getString(PayEntry.KEY_ACTUAL_MONEY, ""));
			info.put("bankName", bundle.getString(PayEntry.KEY_BANK_NAME, ""));
			info.put("cardNo", "**** " + cardNo.substring(Math.max(0, cardNo.length() - 4)));
		} catch (JSONException e) {
			// 键和值都不为空，不会发生
		}
		orderInfo = info.toString();
	}

	public String getOrderInfo() {
		return orderInfo;
	}
}
