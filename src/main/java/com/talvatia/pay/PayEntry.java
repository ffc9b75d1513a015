/*
 * Public entry point of the payment module. Callers either open the card manager or start a
 * quick-pay card setup. Each path stores the caller's Bundle in the shared PaySession and launches
 * FyWebActivity on a local HTML page under the web root. Both launch paths check PayRouter's
 * status first and return an int result code instead of throwing, and a status of "2" blocks both.
 * startCardSetup also stores the caller's callback in the static field that the activities later
 * call with CODE_SUCCESS or CODE_CANCEL.
 */
package com.talvatia.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvatia.pay.activity.FyBaseActivity;
import com.talvatia.pay.activity.FyWebActivity;
import com.talvatia.pay.http.HttpConfig;
import com.talvatia.pay.session.PaySession;
import com.talvatia.pay.util.PathUtils;
import com.talvatia.pay.util.PayRouter;

/**
 * 支付统一调起接口
 *
 */
public final class PayEntry {

	/** 支付结果回调 */
	public static PayCallback callback;

	// ==========================================
	// Bundle 参数常量区
	// ==========================================
	
	/** bundle版本号 */
	public static final String KEY_VERSION = 			"version";
	/** 支付方式 */
	public static final String KEY_PAY_TYPE = 			"payType";
	/** 商户号 */
	public static final String KEY_MCHNT_CD = 			"mchntCd";
	/** 商户订单号 */
	public static final String KEY_MCHNT_ORDER_ID = 	"mchntOrderId";
	/** 订单号 */
	public static final String KEY_ORDER_NO = 			"orderNo";
	/** 用户编号 */
	public static final String KEY_USER_ID = 			"userId";
	/** 卡类型 */
	public static final String KEY_CARD_TYPE = 			"cardType";
	/**
	 * Key for the amount; RequestOrder fills it with the stored amount string, which its checks
	 * reject if it contains a dot.
	 */
	public static final String KEY_ACTUAL_MONEY = 		"actualMoney";
	/** 签名 */
	public static final String KEY_MAC = 				"mac";
	/**
	 * Key for the ID document type; RequestOrder puts a single numeric character here after
	 * validation.
	 */
	public static final String KEY_ID_CARD_TYPE = 		"idCardType";
	/** 银行卡号 */
	public static final String KEY_CARD_NO = 			"cardNo";
	/** 身份证号 */
	public static final String KEY_ID_CARD = 			"idcard";
	/** 银行名称 */
	public static final String KEY_BANK_NAME = 			"bankname";
	/** 银行卡预留手机号 */
	public static final String KEY_MOBILE_BANK = 		"mobinbank";
	/** 账户姓名 */
	public static final String KEY_ACC_NAME = 			"accname";
	/** 密钥 */
	public static final String KEY_KEY = 				"key";
	/** 应答码键 */
	public static final String KEY_RSP_CODE = 			"rsp_key_code";
	/** 应答码描述 */
	public static final String KEY_RSP_DESC = 			"rsp_key_desc";
	
	/** 操作成功 */
	public static final String CODE_SUCCESS = 			"0000";
	/** 操作成功描述 */
	public static final String MSG_SUCCESS  = 			" 支付成功";
	
	/** 用户取消操作 */
	public static final String CODE_CANCEL  = 			"0001";
	/** 用户取消操作描述 */
	public static final String MSG_CANCEL   = 			"用户取消支付";

	/** 调用成功 */
	public static final int RESULT_SUCCESS = 0;
	/** 参数Bundle为空 */
	public static final int RESULT_NULL_BUNDLE = 1;
	/** 参数Callback为空 */
	public static final int RESULT_NULL_CALLBACK = 2;
	/** 拒绝调用 */
	public static final int RESULT_BLOCKED = 3;
	
	// ==========================================
	// 类实现
	// ==========================================
	
	/** 单例实例 */
	private static PayEntry instance = null;
	
	/** 创建单例 */
	private static synchronized void createInstance() {
		// Checked again under the lock so that two threads that both saw null in getInstance still
		// create only one instance.
		if(instance == null) {
			instance = new PayEntry();
		}
	}
	
	/** 获取PayEntry实例 */
	private static PayEntry getInstance() {
		// Lock-free fast path; only calls made while the instance is still null enter the
		// synchronized method.
		if(instance == null) {
			createInstance();			
		}
		return instance;
	}
	
	/**
	 * 根据卡设置页是否存在进行页面初始化
	 */
	public static void openCardSetup(Context context) {
		// Whether card_setup_debit.html exists under the web root decides the path:
		// PayRouter.initPages runs when it is absent, refreshPages when it is present.
		String filePath = PathUtils.getWebRoot(context) + "card_setup_debit.html";
		if(!PathUtils.exists(filePath)) {
			PayRouter.initPages(context);
		} else {
			PayRouter.refreshPages(context);
		}
	}
	
	/**
	 * 调起卡管理器
	 */
	public static int openCardManager(Context context, Bundle bundle) {
		return getInstance().launchCardManager(context, bundle);
	}
	
	/**
	 * Unlike launchCardSetup, this needs no callback and does not ask PaySession to validate the
	 * Bundle; it reports RESULT_SUCCESS as soon as the activity is started.
	 */
	private int launchCardManager(Context context, Bundle bundle) {
		
		int ret = RESULT_SUCCESS;
		
		// The blocked check comes first, so under status "2" even a null bundle returns
		// RESULT_BLOCKED (3).
		if("2".equals(PayRouter.getStatus())) {
			ret = RESULT_BLOCKED;
		} else if(bundle == null) {
			ret = RESULT_NULL_BUNDLE;
		} else {
			// The Bundle goes into the session before the activity starts, so the loaded page can
			// read it.
			PaySession.getInstance().setBundle(bundle);
			Intent intent = new Intent();
			intent.setAction(FyBaseActivity.ACTION_PAY);
			intent.putExtra(FyWebActivity.EXTRA_KEY_URL, "file:///" 
					+ PathUtils.getWebRoot(context) + "card_manager.html");
			intent.setClass(context, FyWebActivity.class);
			context.startActivity(intent);
		} 
		
		return ret;
	}
	
	/**
	 * 发起快捷支付
	 */
	public static int startCardSetup(Context context, Bundle bundle, PayCallback callback) {
		return getInstance().launchCardSetup(context, bundle, callback);
	}
	
	/**
	 * 发起快捷支付，参数校验不通过时返回RESULT_NULL_BUNDLE
	 */
	private int launchCardSetup(Context context, Bundle bundle, PayCallback callback) {
		
		// Starts as RESULT_NULL_BUNDLE so that a non-null Bundle that PaySession.isValid rejects
		// still returns 1.
		int ret = RESULT_NULL_BUNDLE;
		if("2".equals(PayRouter.getStatus())) {
			ret = RESULT_BLOCKED;
		} else if(callback == null) {
			ret = RESULT_NULL_CALLBACK;
		} else if(bundle == null) {
			ret = RESULT_NULL_BUNDLE;
		} else {
			// The session takes the Bundle before validation, so a rejected Bundle still replaces
			// the previous one.
			PaySession.getInstance().setBundle(bundle);
			if(PaySession.getInstance().isValid()) {
				// The callback is stored only after validation passes, so a failed call keeps the
				// earlier callback.
				PayEntry.callback = callback;
				Intent intent = new Intent();
				intent.setAction(FyBaseActivity.ACTION_PAY);
				// The session is prepared before the activity starts, so the page sees the
				// prepared state.
				PaySession.getInstance().prepare();
				intent.putExtra(FyWebActivity.EXTRA_KEY_URL, "file:///" + 
						PathUtils.getWebRoot(context) + "card_setup_debit.html");
				intent.setClass(context, FyWebActivity.class);
				context.startActivity(intent);
				ret = RESULT_SUCCESS;
			}
		}
		return ret;
	}
	
	
	/**
	 * 设置当前运行是否是测试模式
	 */
	public static void setTestMode(boolean mode) {
		// Inverted: passing true (test mode) sets release to false.
		HttpConfig.getInstance().setRelease(!mode);
	}
}
