// Stand-in for the pay SDK's JS interface "fypay" (the billing SDK is not served by any
// registry): the payment page reads the order summary, confirms the payment with the gateway or
// gives it up. On the gateway's answer it keeps the reply XML as "sdk_data" for the merchant app
// and reports paid or not paid.
package com.talvatia.pay.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.talvatia.pay.PayEntry;
import com.talvatia.pay.http.ApiRequest;
import com.talvatia.pay.http.ApiResponse;
import com.talvatia.pay.http.ResponseListener;
import com.talvatia.pay.http.XmlNodeData;
import com.talvatia.pay.session.PaySession;
import com.talvatia.pay.util.NetworkUtils;
import com.talvatia.pay.util.PrefUtils;

import java.util.HashMap;

public class JsPlugin {

	public interface JsPluginListener {
		void callJsNoArg(String functionName);

		void callJsBoolArg(String functionName, boolean arg);

		void callJsStringArg(String functionName, String arg);

		void loadPage(String url);

		void showAbandonDialog();

		void onPaySuccess();

		void onPayFailed(String msg);
	}

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private JsPluginListener listener;
	/** 一次确认请求未返回前不再发起 */
	private boolean paying;

	public JsPlugin(Activity activity) {
		this.activity = activity;
	}

	public void setListener(JsPluginListener listener) {
		this.listener = listener;
	}

	/** 订单摘要 JSON：amount、bankName、cardNo（只留末四位） */
	@JavascriptInterface
	public String getOrderInfo() {
		return PaySession.getInstance().getOrderInfo();
	}

	/** 放弃支付 */
	@JavascriptInterface
	public void cancel() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.showAbandonDialog();
			}
		});
	}

	/** 向网关确认支付 */
	@JavascriptInterface
	public void pay() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				confirm();
			}
		});
	}

	private void confirm() {
		if (paying) {
			return;
		}
		if (NetworkUtils.getNetworkType(activity) == -1) {
			listener.callJsStringArg("PageManager.onResult", "网络不可用，请链接互联网");
			return;
		}
		paying = true;
		Bundle bundle = PaySession.getInstance().getBundle();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("VERSION", bundle.getString(PayEntry.KEY_VERSION, ""));
		params.put("MCHNTCD", bundle.getString(PayEntry.KEY_MCHNT_CD, ""));
		params.put("MCHNTORDERID", bundle.getString(PayEntry.KEY_MCHNT_ORDER_ID, ""));
		params.put("ORDERID", bundle.getString(PayEntry.KEY_ORDER_NO, ""));
		params.put("USERID", bundle.getString(PayEntry.KEY_USER_ID, ""));
		ApiRequest.post("orderAction.confirm", params, new ResponseListener() {
			@Override
			public void onRequestFailed(ApiResponse response) {
				listener.callJsStringArg("PageManager.onResult", "请求失败，网络不给力");
			}

			@Override
			public void onRequestSuccess(ApiResponse response) {
				XmlNodeData node = response.getData();
				// 商户 App 在支付页关闭后读取并提交给商户服务器
				PrefUtils.putString(activity, "sdk_data", response.getText());
				if (PayEntry.CODE_SUCCESS.equals(node.get("RESPONSECODE"))) {
					listener.onPaySuccess();
				} else {
					listener.onPayFailed((String) node.get("RESPONSEMSG"));
				}
			}

			@Override
			public void onRequestFinished(ApiResponse response) {
				paying = false;
			}
		});
	}
}
