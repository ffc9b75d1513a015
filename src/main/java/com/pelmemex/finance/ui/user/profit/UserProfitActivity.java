/*
 * Hosts the profit-record screen: the two startMe helpers launch it, and the second also packs an
 * income value and an int type into the intent extras. On creation the title is read from string
 * resources, and the base activity shows whatever fragment getContentFragment returns.
 */
package com.pelmemex.finance.ui.user.profit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;

public class UserProfitActivity extends EmptyFragmentActivity {
    public static final String INCOME = "income";
    public static final String INTENT_PARAM_TYPE = "type";

    public static void startMe(Context context) {
        Intent intent = new Intent(context, UserProfitActivity.class);
        context.startActivity(intent);
    }

    /**
     * income goes in as a double extra and type as an int extra, so a reader must fetch them with
     * getDoubleExtra and getIntExtra under these same keys.
     */
    public static void startMe(Context context, double income, int type) {
        Intent intent = new Intent(context, UserProfitActivity.class);
        intent.putExtra(INCOME, income);
        intent.putExtra(INTENT_PARAM_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(this.getResources().getString(R.string.user_profittitle));
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    public Fragment getContentFragment() {
        // A new fragment is built on each call, so no list state is shared between calls.
        return new UserProfitFragment();
    }
}
