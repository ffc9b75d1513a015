package com.pelmemex.finance.ui.user.register.verifycode;

/**
 * 验证码相关接口
 */
public interface IVerifyCode {

	/**
	 * 发送验证码，同时启动倒计时
	 * @param type {@link com.pelmemex.finance.setting.KeyConstants.VerifyCodeType}
	 */
	void startCountDown(int type);

	/**
	 * 停止倒计时
	 */
	void cancelCountDown();

	/**
	 * 是否已经倒计时结束
	 */
	boolean countDownEnd();

	/**
	 * 获取验证码输入值
	 */
	String getVerifyCodeText();

}
