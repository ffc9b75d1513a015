package com.pelmemex.finance.ui.user.current;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;

/**
 * Hosts TradeRecordFragment as the screen body under the trade-record title; startMe opens it from
 * any Context.
 */
public class TradeRecordActivity extends EmptyFragmentActivity {

    private String TAG = getClass().getName();

    private Handler mHandler = new Handler();

    public static void startMe(Context context) {
        Intent intent = new Intent(context, TradeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.trade_record_text_title));
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    /**
     * A new fragment is built on every call, so no list state is carried over from an earlier
     * instance.
     */
    @Override
    public Fragment getContentFragment() {
        return new TradeRecordFragment();
    }
}
