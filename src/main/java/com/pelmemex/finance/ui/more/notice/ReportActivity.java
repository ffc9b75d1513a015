/*
 * Screen that hosts a ReportFragment as its content and titles itself with the report index
 * string. isNeedLogin returns false, so it opens without requiring login.
 */
package com.pelmemex.finance.ui.more.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;

public class ReportActivity extends EmptyFragmentActivity {

    public static void startMe(Context context) {
        context.startActivity(new Intent(context, ReportActivity.class));
    }

    private ReportFragment mReportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        setTitle(getResources().getString(R.string.report_index));
    }


    @Override
    public Fragment getContentFragment() {
        // Each call builds a new ReportFragment and keeps it in mReportFragment.
        mReportFragment = new ReportFragment();
        return mReportFragment;
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }
}
