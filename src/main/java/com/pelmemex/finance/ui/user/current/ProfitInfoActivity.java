/*
 * Hosts a ProfitInfoFragment beneath a profit info title. startMe stores the hasInterest value in
 * a static field before launching, and getContentFragment copies that field into the fragment's
 * arguments. As a result, the fragment receives whatever value the most recent startMe call
 * stored.
 */
package com.pelmemex.finance.ui.user.current;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;

public class ProfitInfoActivity extends EmptyFragmentActivity {

    private String TAG = getClass().getName();
    private Handler mHandler;

    private final String HASINTEREST = "hasInterest";
    /**
     * Static, so a single value is shared by all instances of this activity.
     */
    private static String hasInterest;

    public ProfitInfoActivity() {
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.profit_info_text_title));
    }
    public static void startMe(Context context, String hasInterestValue) {
        hasInterest = hasInterestValue;
        Intent intent = new Intent(context, ProfitInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    public Fragment getContentFragment() {
        ProfitInfoFragment fragment = new ProfitInfoFragment();
        Bundle args = new Bundle();
        // This key must match the one ProfitInfoFragment uses to read its arguments.
        args.putString(HASINTEREST, hasInterest);
        fragment.setArguments(args);
        return fragment;
    }

}
