/*
 * Opens the coupon screen in the shared fragment host, with UserCouponFragment as its content and
 * isNeedLogin answering true. The right title text acts as a help button: a click logs an
 * analytics event and then opens a dialog that explains the page.
 */
package com.pelmemex.finance.ui.user.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的红包
 */
public class UserCouponActivity extends EmptyFragmentActivity {
    private String TAG = this.getClass().getName();
    private Handler mHandler = new Handler();
    /**
     * Starts the screen from any Context without extras, so the screen needs no input.
     */
    public static void startMe(Context context) {
        Intent intent = new Intent(context, UserCouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.user_coupon));
        setRightTitleText(getString(R.string.user_coupon_right_intro));

        setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the click with Umeng under event id ZC21 before the dialog is built.
                MobclickAgent.onEvent(UserCouponActivity.this,"ZC21");
                // A dialog with one button, titled with the same text as the right title and set
                // to close on click.
                new DialogHelper.DialogBuilder()
                        .setLeftButtonText(getString(R.string.common_kown))
                        .setMessage(getString(R.string.user_coupon_right_intro_content))
                        .setTitle(getString(R.string.user_coupon_right_intro))
                        .setDismissOnClick(true)
                        .show(UserCouponActivity.this);
            }
        });
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    public Fragment getContentFragment() {
        // A new fragment is built on every call.
        return new UserCouponFragment();
    }
}
