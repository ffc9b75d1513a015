// Stand-in for the pay SDK's page router (the billing SDK is not served by any registry): writes
// the SDK's own small payment page into the web root (nothing is fetched) and reports whether the
// pages are ready.
package com.talvatia.pay.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class PayRouter {

	/** "0" 页面未就绪，"1" 就绪，"2" 页面无法写入（拒绝调起支付） */
	private static String status = "0";

	/** 卡设置（支付）页：经 fypay 接口取订单信息、确认支付、放弃支付 */
	private static final String CARD_SETUP_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>快捷支付</title></head>"
			+ "<body style=\"font-family:sans-serif;padding:16px\"><h3>确认支付</h3>"
			+ "<p id=\"info\"></p><p id=\"msg\" style=\"color:#c00\"></p>"
			+ "<button id=\"pay\" style=\"width:100%;padding:12px;background:#1e88e5;color:#fff;border:0\""
			+ " onclick=\"PageManager.pay()\">确认支付</button>"
			+ "<script>var PageManager={"
			+ "back:function(){fypay.cancel();},"
			+ "pay:function(){document.getElementById('pay').disabled=true;fypay.pay();},"
			+ "onResult:function(m){document.getElementById('msg').innerText=m;document.getElementById('pay').disabled=false;}};"
			+ "var o=JSON.parse(fypay.getOrderInfo());"
			+ "document.getElementById('info').innerText='金额：'+o.amount+'\\n银行卡：'+o.cardNo+' '+o.bankName;"
			+ "</script></body></html>";

	public static String getStatus() {
		return status;
	}

	public static void initPages(Context context) {
		writePages(context);
	}

	/** 页面已存在时以本版本内容覆盖 */
	public static void refreshPages(Context context) {
		writePages(context);
	}

	private static synchronized void writePages(Context context) {
		File file = new File(PathUtils.getWebRoot(context), "card_setup_debit.html");
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(CARD_SETUP_PAGE.getBytes(StandardCharsets.UTF_8));
			status = "1";
		} catch (IOException e) {
			status = "2";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
