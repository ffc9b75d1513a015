/*
 * Submits a merchant order. submitOrder reads the order fields from preferences, checks them in a
 * fixed order, shows a toast for the first failing field, and otherwise posts "orderAction.pay".
 * On a "0000" response it joins the response fields and a key from CryptoUtils with "|", digests
 * the result with SignUtils and compares it with the returned SIGN in lower case. A match builds a
 * Bundle with PayEntry's keys and starts card setup; a mismatch or any other response code shows a
 * dialog. Response values live in instance fields, so each response overwrites the previous
 * values.
 */
package com.talvatia.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.talvatia.pay.PayCallback;
import com.talvatia.pay.PayEntry;
import com.talvatia.pay.http.ApiRequest;
import com.talvatia.pay.http.ApiResponse;
import com.talvatia.pay.http.ResponseListener;
import com.talvatia.pay.http.XmlNodeData;
import com.talvatia.pay.util.CryptoUtils;
import com.talvatia.pay.util.DialogUtils;
import com.talvatia.pay.util.IdCardUtils;
import com.talvatia.pay.util.PrefUtils;
import com.talvatia.pay.util.SignUtils;

import java.util.HashMap;

public class RequestOrder {

	private Context context;

	private String inputMchntCd;
	private String inputOrderId;
	private String inputAmount;
	private String inputBankCard;
	private String inputUserName;
	private String inputIdCardType;
	private String inputIdNumber;
	private String inputUserId;

	private String respVersion;
	private String respCode;
	private String respMsg;

	private String respMchntCd;
	private String respMchntOrderId;
	private String respOrderNo;
	private String respUserId;
	private String respCardType;
	private String respPayType;
	private String respBankName;
	private String respInsCode;
	private String remark;
	private String remarkExtra;
	private String respSign;

	public RequestOrder(Context context) {
		this.context = context;
	}

	public void submitOrder() {

		inputMchntCd = PrefUtils.getString(context, "mchnt_cd");
		inputOrderId = PrefUtils.getString(context, "mchnt_order_id");
		inputAmount = PrefUtils.getString(context, "mchnt_amt");
		inputBankCard = PrefUtils.getString(context, "mchnt_bank_number");
		inputUserName = PrefUtils.getString(context, "mchnt_user_name");
		inputIdNumber = PrefUtils.getString(context, "mchnt_user_idnu");
		inputUserId = PrefUtils.getString(context, "mchnt_user_id");
		inputIdCardType = PrefUtils.getString(context, "mchnt_user_idcard_type");

		// Merchant number must be exactly 15 characters with no spaces, Chinese or special
		// characters; only the first failing field in this chain gets a toast.
		if (inputMchntCd.length() != 15 || inputMchntCd.contains(" ") || PrefUtils.containsChinese(inputMchntCd) || PrefUtils.containsSpecialChar(inputMchntCd)) {
			Toast.makeText(context, "请输入正确的商户号", Toast.LENGTH_SHORT).show();
		} else if (inputOrderId.length() > 20 || PrefUtils.containsSpecialChar(inputOrderId) || PrefUtils.containsChinese(inputOrderId) || PrefUtils.containsSpecialChar(inputOrderId) || inputOrderId.contains(" ")) {
			Toast.makeText(context, "请输入正确的订单号", Toast.LENGTH_SHORT).show();
		} else if (inputAmount.length() > 20 || PrefUtils.containsSpecialChar(inputAmount) || inputAmount.contains(" ") || inputAmount.contains(".") || PrefUtils.containsChinese(inputAmount)) {
			Toast.makeText(context, "请输入正确的金额", Toast.LENGTH_SHORT).show();
		} else if (inputBankCard.length() > 20 || inputBankCard.contains(" ") || PrefUtils.containsSpecialChar(inputBankCard)) {
			Toast.makeText(context, "请输入正确银行卡号", Toast.LENGTH_SHORT).show();
		} else if (inputUserName.contains(" ") || !PrefUtils.containsChinese(inputUserName) || PrefUtils.containsSpecialChar(inputUserName) || PrefUtils.containsDigit(inputUserName)) {
			Toast.makeText(context, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
		} else if (inputIdCardType.length() > 1 || inputIdCardType.contains(" ") || PrefUtils.containsSpecialChar(inputIdCardType) || !PrefUtils.isNumeric(inputIdCardType)) {
			Toast.makeText(context, "请输入正确证件类型", Toast.LENGTH_SHORT).show();
		} else if (inputUserId.length() > 20 || inputUserId.contains(" ") || PrefUtils.containsSpecialChar(inputUserId) || PrefUtils.containsChinese(inputUserId)) {
			Toast.makeText(context, "请输入正确的用户编号", Toast.LENGTH_SHORT).show();
		} else if (inputIdNumber.length() != 15 && inputIdNumber.length() != 18) {
			Toast.makeText(context, "请输入正确的证件号码", Toast.LENGTH_SHORT).show();
		} else if (inputIdNumber.length() == 18 && (!IdCardUtils.isValidId18(inputIdNumber) || inputIdNumber.contains(" ") || PrefUtils.containsSpecialChar(inputIdNumber))) {
			Toast.makeText(context, "请输入正确的证件号码", Toast.LENGTH_SHORT).show();
		} else if (inputIdNumber.length() == 15 && (!IdCardUtils.isValidId15(inputIdNumber) || inputIdNumber.contains(" ") || PrefUtils.containsSpecialChar(inputIdNumber))) {
			Toast.makeText(context, "请输入正确的证件号码", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			// The request values are read again from preferences instead of being taken from the
			// fields checked above.
			params.put("VERSION", PrefUtils.getString(context, "mchnt_SDK_version"));
			params.put("MCHNTCD", PrefUtils.getString(context, "mchnt_cd"));
			params.put("MCHNTORDERID", PrefUtils.getString(context, "mchnt_order_id"));
			params.put("USERID", PrefUtils.getString(context, "mchnt_user_id"));
			params.put("AMT", PrefUtils.getString(context, "mchnt_amt"));
			params.put("TYPE", PrefUtils.getString(context, "mchnt_sdk_type"));
			params.put("BANKCARD", PrefUtils.getString(context, "mchnt_bank_number"));
			params.put("BACKURL", PrefUtils.getString(context, "mchnt_url"));
			params.put("NAME", PrefUtils.getString(context, "mchnt_user_name"));
			params.put("IDNO", PrefUtils.getString(context, "mchnt_user_idnu"));
			params.put("IDTYPE", PrefUtils.getString(context, "mchnt_user_idcard_type"));
			params.put("REM1", "1.5");
			params.put("REM2", "");
			params.put("REM3", "");
			params.put("SIGNTP", PrefUtils.getString(context, "mchnt_sdk_signtp"));
			params.put("SIGN", PrefUtils.getString(context, "mchnt_sing_key"));
			ApiRequest.post("orderAction.pay", params, new ResponseListener() {
				@Override
				public void onRequestFailed(ApiResponse response) {
					// Every failed request shows the same message, whatever the code.
					DialogUtils.showDialog(context, "网络请求失败，请稍后重试");
				}

				@Override
				public void onRequestSuccess(ApiResponse response) {

					XmlNodeData node = response.getData();

					respCode = (String) node.get("RESPONSECODE");
					respMsg = (String) node.get("RESPONSEMSG");

					if ("0000".equals(respCode)) {
						respVersion = (String) node.get("VERSION");
						respMchntCd = (String) node.get("MCHNTCD");
						respMchntOrderId = (String) node.get("MCHNTORDERID");
						respUserId = (String) node.get("USERID");
						respOrderNo = (String) node.get("ORDERID");
						respCardType = (String) node.get("CTP");
						respPayType = (String) node.get("TYPE");
						respBankName = (String) node.get("CNM");
						respInsCode = (String) node.get("INSCD");
						respSign = (String) node.get("SIGN");

						// 按应答字段拼接后计算签名，与返回的签名比对
						String signatacha = respPayType + "|" + respVersion
								+ "|" + respCode + "|" + respMchntCd + "|"
								+ respMchntOrderId + "|" + respUserId + "|"
								+ respOrderNo + "|" + respCardType + "|"
								+ respBankName + "|" + respInsCode + "|"
								+ CryptoUtils.decode(CryptoUtils.decode("02"));
						// Field order is
						// TYPE|VERSION|RESPONSECODE|MCHNTCD|MCHNTORDERID|USERID|ORDERID|CTP|CNM|INSCD|key;
						// reordering it changes the digest, and no response will match.
						String SIGN_NEW = SignUtils.digest(signatacha);

						// The returned SIGN must equal the digest in lower case, so an upper-case
						// SIGN never matches.
						if (!respSign.equals(SIGN_NEW.toLowerCase())) {
							DialogUtils.showDialog(context, "数据被篡改");
						} else {
							// The keys are the literal values of PayEntry's KEY_ constants. Card
							// number, name, ID and amount come from preferences; the other values
							// come from the verified response.
							Bundle bundle = new Bundle();
							bundle.putString("version", respVersion);
							bundle.putString("mchntCd", respMchntCd);
							bundle.putString("orderNo", respOrderNo);
							bundle.putString("payType", respPayType);
							bundle.putString("mchntOrderId", respMchntOrderId);
							bundle.putString("userId", respUserId);
							bundle.putString("cardNo", PrefUtils.getString(context, "mchnt_bank_number"));
							bundle.putString("cardType", respCardType);
							bundle.putString("accname", PrefUtils.getString(context, "mchnt_user_name"));
							bundle.putString("idcard", PrefUtils.getString(context, "mchnt_user_idnu"));
							bundle.putString("bankname", respBankName);
							bundle.putString("idCardType", PrefUtils.getString(context, "mchnt_user_idcard_type"));
							bundle.putString("key", CryptoUtils.decode(CryptoUtils
									.decode("02")));
							bundle.putString("actualMoney", PrefUtils.getString(context, "mchnt_amt"));

							// The callback body is empty, but it must be non-null, because a null
							// callback makes startCardSetup return RESULT_NULL_CALLBACK without
							// launching.
							PayEntry.startCardSetup(context, bundle,
									new PayCallback() {
										@Override
										public void onResult(String code,
												String message, Bundle bundle) {

										}
									});
						}
					} else {
						DialogUtils.showDialog(context, respMsg);
					}
				};

				// Nothing is done when the request finishes; all handling happens in the success
				// and failure branches.
				@Override
				public void onRequestFinished(ApiResponse response) {
				}
			});

		}
	}

}
