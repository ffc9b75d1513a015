package com.pelmemex.finance.ui.user.register.verifycode;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 验证码容器接口
 */
public interface IVerifyTipContainer {

	/**
	 * 点击语音验证的按钮
	 */
	public View onCreateVoiceClickView(LayoutInflater inflater, IVerifyCode verifyCode);

	/**
	 * 提示收取短信的文字
	 */
	public View onCreateSmsTipView(LayoutInflater inflater, IVerifyCode verifyCode);

	/**
	 * 提示收取语音的文字
	 */
	public View onCreateVoiceTipView(LayoutInflater inflater, IVerifyCode verifyCode);

}
