/*
 * Hosts the coupon-selection fragment for an investment and returns the user's choice to the
 * caller through startActivityForResult. startMe stores the investment amount and project term in
 * static fields before launching, and getContentFragment later copies them into the fragment's
 * argument bundle. The previously chosen coupon identifier travels as an intent extra instead.
 * onCreate adds a right-title action that logs an analytics event and opens an explanatory dialog.
 */
package com.pelmemex.finance.ui.finance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

public class CouponSelectActivity extends EmptyFragmentActivity {

    /**
     * Static so that the value set in startMe is still there when getContentFragment builds the
     * fragment; each startMe call overwrites it.
     */
    public static double investAmount;

    public static int projectTerm;

    /**
     * These keys must equal the fragment's keys of the same name, or its getDouble and getInt
     * calls read the default 0.
     */
    public final String INVEST_AMOUNT = "investAmount";

    public final String PROJECT_TERM = "projectTerm";


    @Override
    public Fragment getContentFragment() {
        CouponSelectFragment fragment = new CouponSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble(INVEST_AMOUNT, investAmount);
        bundle.putInt(PROJECT_TERM, projectTerm);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The static fields are written before the intent is sent, so the new activity sees this
     * call's values. The result arrives with requestCode.
     */
    public static void startMe(Activity activity, String selectIdentifier, double investAmount, int projectTerm, int requestCode) {

        CouponSelectActivity.investAmount = investAmount;
        CouponSelectActivity.projectTerm = projectTerm;

        Intent intent = new Intent();
        intent.setClass(activity, CouponSelectActivity.class);
        intent.putExtra(CouponSelectFragment.INTENT_PARAM_SELECT_COUPON_TYPE, selectIdentifier);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isNeedLogin() {
        // Marks this screen as requiring a logged-in user.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.user_coupon_use));
        setRightTitleText(getString(R.string.coupon_select_shuoming_text));
        setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(CouponSelectActivity.this, "DT10");
                new DialogHelper.DialogBuilder().setLeftButtonText(getString(R.string.common_kown)).setMessage(getString(R.string.user_coupon_right_intro_content))
                        .setTitle(getString(R.string.user_coupon_right_intro)).setDismissOnClick(true).show(CouponSelectActivity.this);
            }
        });
    }
}
