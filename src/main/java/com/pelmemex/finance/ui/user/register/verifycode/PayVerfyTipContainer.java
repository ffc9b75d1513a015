/*
 * Builds the tip view for a payment verification code. Based on isCanVoice it shows either a plain
 * SMS notice or a tappable notice that asks for a voice code. The constructor stores isCanVoice
 * and an integer type; PAY_TYPE_RECHARGE and PAY_TYPE_WITHDRAW are the two type constants declared
 * here.
 */
package com.pelmemex.finance.ui.user.register.verifycode;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.KeyConstants;

public class PayVerfyTipContainer extends VerifyTipContnainer{

    private int mType;
    public static final int PAY_TYPE_RECHARGE = 1;
    public static final int PAY_TYPE_WITHDRAW = 2;

    boolean isCanVoice;
    @Override
    public View onCreateSmsTipView(LayoutInflater inflater, final IVerifyCode verifyCode) {
        View view = inflater.inflate(R.layout.pay_sms_code_tip, null);
        TextView textView = (TextView) view.findViewById(R.id.verify_code_text_tip);

        //这里记得赋值
        isCanVoice = false;
        // In the voice branch, the text puts the logged-in user's mobile number into the SMS
        // notice and appends the voice-code prompt, and a tap starts a VOICE countdown through the
        // given IVerifyCode.
        if (isCanVoice) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    verifyCode.startCountDown(KeyConstants.VerifyCodeType.VOICE.getType());
                }
            });
            textView.setText(
                    Html.fromHtml(String.format(textView.getContext().getResources().getString(R.string.pay_sms_send_tip),
                            AccountManager.getInstance().getUserBasicInfo().mobile) +
                            textView.getContext().getResources().getString(R.string.pay_voice_verfiy_code)));

        } else {
                // The plain branch shows the fixed SMS notice and switches off clicking on the
                // text.
                textView.setText(Html.fromHtml(
                        String.format(textView.getContext().getResources().getString(R.string.pay_sms_send_tip2))));
                textView.setClickable(false);
        }
        return view;
    }

    public PayVerfyTipContainer(boolean isCanVoice, int type) {
        this.isCanVoice = isCanVoice;
        mType = type;
    }
}
