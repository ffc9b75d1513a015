/*
 * Opens the fund-record screen: a login-required host that shows a FundRecordFragment under a
 * title taken from string resources.
 */
package com.pelmemex.finance.ui.user.fundRecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;

/**
 * 类描述：资金记录
 */
public class FundRecordActivity extends EmptyFragmentActivity {
    /**
     * Starts the activity with no extras, so nothing extra reaches the fragment.
     */
    public static void startMe(Context mContext) {
        Intent intent = new Intent(mContext, FundRecordActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.FRA_title));
    }

    @Override
    protected boolean isNeedLogin() {
        // Tells the base host that a signed-in user is needed before the content is shown.
        return true;
    }

    @Override
    public Fragment getContentFragment() {
        // A new fragment is built on each call.
        return new FundRecordFragment();
    }
}
