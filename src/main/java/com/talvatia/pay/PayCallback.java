package com.talvatia.pay;

import android.os.Bundle;

/**
 * 支付回调接口
 */
public interface PayCallback {

	/**
	 * 操作结果回调
	 * 
	 * @param code 支付结果码
	 * @param msg 支付结果描述信息
	 * @param data 扩展数据
	 */
	public void onResult(String code, String msg, Bundle data);
}
