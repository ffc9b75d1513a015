/*
 * Hosts the gesture settings screen: a switch that stores whether the gesture line is shown, and a
 * modify row that opens a VerfyLoginPwdDialog. The switch starts from AccountManager's
 * isGestureLineShow value, and each user change is written with
 * UserPreferences.setGestureLineShow. The dialog's cancel listener unregisters and then dismisses
 * it.
 */
package com.pelmemex.finance.ui.user.gestureLock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.preference.UserPreferences;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.widgets.dialog.VerfyLoginPwdDialog;
import com.pelmemex.finance.widgets.iconText.SwitchIconTxtView;

public class GestureModifyActivity extends MTBaseActivity {

    protected final static String TAG = "GestureModifyActivity";


    public static void startMe(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, GestureModifyActivity.class);
        // Started without a result; nothing in this class calls setResult.
        fromActivity.startActivity(intent);
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsNeedGestureLock = false;
        setContentView(R.layout.activity_gesture_modify);
        setTitle(getResources().getString(R.string.gesture_key));
        initView();

    }

    /**
     * 控件
     */
    @InjectView(R.id.gkoOnOff)
    SwitchIconTxtView mOnOffView;
    private boolean isShowFlag = true;

    private void initView() {
        ButterKnife.inject(this);
        // The switch is set from this value before the change listener is attached, so the initial
        // setChecked does not write the preference back.
        isShowFlag = AccountManager.getInstance().isGestureLineShow();
        mOnOffView.getSwitchButton().setChecked(isShowFlag);
        mOnOffView.getSwitchButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each flip stores the new state in UserPreferences. The setChecked call repeats
                // the state the switch already has.
                if (isChecked) {
                    mOnOffView.getSwitchButton().setChecked(true);
                    new UserPreferences().setGestureLineShow(GestureModifyActivity.this, true);
                } else {
                    mOnOffView.getSwitchButton().setChecked(false);
                    new UserPreferences().setGestureLineShow(GestureModifyActivity.this, false);
                }
            }
        });
    }


    @OnClick(R.id.gkoModify)
    protected void onclickModify() {
        // Declared final so the cancel callback can reach the dialog it belongs to.
        final VerfyLoginPwdDialog dialog = new VerfyLoginPwdDialog(this);
        dialog.setCancelListener(new VerfyLoginPwdDialog.CancelListener() {
            @Override
            public void cancel() {
                // Cancel both unregisters and dismisses the dialog, in that order.
                dialog.unregister();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
