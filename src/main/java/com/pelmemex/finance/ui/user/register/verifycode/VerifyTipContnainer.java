/*
 * Builds three tip views for the code screen: an SMS tip and a voice click view, whose taps both
 * ask the given IVerifyCode for a voice code, and a voice tip with colored text telling the user
 * to expect a call. Each view is inflated with no parent, so the caller must attach it.
 */
package com.pelmemex.finance.ui.user.register.verifycode;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.setting.KeyConstants;

/**
 * 语音短信验证码布局
 */
public class VerifyTipContnainer implements IVerifyTipContainer {

	
	@Override
	public View onCreateSmsTipView(LayoutInflater inflater,final  IVerifyCode verifyCode) {
		View smsTipView=inflater.inflate(R.layout.register_sms_verify_code, null);
		View smsTipClickView= smsTipView.findViewById(R.id.verify_code_text_tip);
		smsTipClickView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for a voice code, not an SMS one, through startCountDown, so it goes
				// through the fragment's offline and in-flight checks.
				verifyCode.startCountDown(KeyConstants.VerifyCodeType.VOICE.getType());
			}
		});
		return smsTipView;
	}

	@Override
	public View onCreateVoiceTipView(LayoutInflater inflater,IVerifyCode verifyCode) {
		View voiceTipView=inflater.inflate(R.layout.register_voice_verify_code, null);
		TextView voiceTipText=(TextView)voiceTipView.findViewById(R.id.voice_code_text);
		// Html.fromHtml turns the font tags into colored spans: grey text around a red middle
		// part.
		voiceTipText.setText(Html.fromHtml("<font color='#666666'>请注意接听</font><font color='#ff0000'>400-000-0000</font><font color='#666666'>的来电</font>"));
		return voiceTipView;
	}

	@Override
	public View onCreateVoiceClickView(LayoutInflater inflater,final IVerifyCode verifyCode) {
		View voiceClickView=inflater.inflate(R.layout.register_voice_verify_click_tip, null);
		View voiceClickTextView=voiceClickView.findViewById(R.id.verify_sms_click_tip);
		voiceClickTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same request as the SMS tip's click, so both views lead to one voice-code call
				// path.
				verifyCode.startCountDown(KeyConstants.VerifyCodeType.VOICE.getType());
			}
		});
		return voiceClickView;
	}



}
