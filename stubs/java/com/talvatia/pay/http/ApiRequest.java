// Stand-in for the pay SDK's requests to the payment gateway (the billing service is not served by
// any registry, and no gateway is called). It accepts orders ("orderAction.pay": a signed reply
// with a new gateway order number) and answers payment confirmations ("orderAction.confirm") as
// NOT paid. Replies are XML, delivered on the main thread.
package com.talvatia.pay.http;

import android.os.Handler;
import android.os.Looper;

import com.talvatia.pay.util.CryptoUtils;
import com.talvatia.pay.util.SignUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApiRequest {

	/** 网关替身的支付结果：始终未支付；没有公开的修改方式 */
	private static boolean paid = false;

	private static final String CODE_OK = "0000";
	private static final String CODE_UNPAID = "0002";
	private static final String CODE_NO_ORDER = "0003";

	/** 网关订单号 -> 下单参数 */
	private static final Map<String, HashMap<String, String>> ORDERS = new HashMap<String, HashMap<String, String>>();
	private static int orderSeq;

	public static void post(final String method, HashMap<String, String> params, final ResponseListener listener) {
		final HashMap<String, String> copy = new HashMap<String, String>(params);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String xml = answer(method, copy);
				ApiResponse response = new ApiResponse(xml == null ? 404 : 200, xml);
				if (xml == null) {
					listener.onRequestFailed(response);
				} else {
					listener.onRequestSuccess(response);
				}
				listener.onRequestFinished(response);
			}
		});
	}

	/** 未知的接口返回 null */
	private static synchronized String answer(String method, HashMap<String, String> params) {
		LinkedHashMap<String, String> reply = new LinkedHashMap<String, String>();
		reply.put("VERSION", value(params, "VERSION"));
		if ("orderAction.pay".equals(method)) {
			String orderId = System.currentTimeMillis() + String.format("%04d", ++orderSeq % 10000);
			ORDERS.put(orderId, params);
			reply.put("RESPONSECODE", CODE_OK);
			reply.put("RESPONSEMSG", "下单成功");
			reply.put("MCHNTCD", value(params, "MCHNTCD"));
			reply.put("MCHNTORDERID", value(params, "MCHNTORDERID"));
			reply.put("USERID", value(params, "USERID"));
			reply.put("ORDERID", orderId);
			reply.put("CTP", "");
			reply.put("TYPE", value(params, "TYPE"));
			reply.put("CNM", "");
			reply.put("INSCD", "");
			reply.put("SIGN", SignUtils.digest(reply.get("TYPE") + "|" + reply.get("VERSION") + "|"
					+ reply.get("RESPONSECODE") + "|" + reply.get("MCHNTCD") + "|" + reply.get("MCHNTORDERID") + "|"
					+ reply.get("USERID") + "|" + orderId + "|" + reply.get("CTP") + "|" + reply.get("CNM") + "|"
					+ reply.get("INSCD") + "|" + CryptoUtils.decode(CryptoUtils.decode("02"))).toLowerCase());
		} else if ("orderAction.confirm".equals(method)) {
			HashMap<String, String> order = ORDERS.get(value(params, "ORDERID"));
			boolean known = order != null && value(order, "MCHNTCD").equals(value(params, "MCHNTCD"))
					&& value(order, "MCHNTORDERID").equals(value(params, "MCHNTORDERID"));
			reply.put("RESPONSECODE", !known ? CODE_NO_ORDER : paid ? CODE_OK : CODE_UNPAID);
			reply.put("RESPONSEMSG", !known ? "订单不存在" : paid ? "支付成功" : "订单未支付");
			reply.put("MCHNTCD", value(params, "MCHNTCD"));
			reply.put("MCHNTORDERID", value(params, "MCHNTORDERID"));
			reply.put("ORDERID", value(params, "ORDERID"));
			reply.put("AMT", known ? value(order, "AMT") : "");
		} else {
			return null;
		}
		return toXml(reply);
	}

	private static String value(Map<String, String> params, String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	/** 单行 XML，中文照原文写出（商户 App 把它放进 URL 查询串转交，字符引用的 "&#" 会截断查询串） */
	private static String toXml(Map<String, String> fields) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESPONSE>");
		for (Map.Entry<String, String> e : fields.entrySet()) {
			sb.append('<').append(e.getKey()).append('>');
			sb.append(e.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			sb.append("</").append(e.getKey()).append('>');
		}
		return sb.append("</RESPONSE>").toString();
	}
}
