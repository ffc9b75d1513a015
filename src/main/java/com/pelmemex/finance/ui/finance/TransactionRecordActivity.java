/*
 * Hosts TransactionRecordFragment full-screen with no title bar and no login check. startMe stores
 * the product id under "productId", and the fragment reads that key from this activity's intent.
 */
package com.pelmemex.finance.ui.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;

public class TransactionRecordActivity extends EmptyFragmentActivity {
    public TransactionRecordActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected boolean isNeedLogin() {
        return false;
    }
    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public Fragment getContentFragment() {
        return new TransactionRecordFragment();
    }

    /**
     * The extra key must match the one read in TransactionRecordFragment.hanldeIntent.
     */
    public static void startMe(Context context, String productId) {
        Intent intent = new Intent();
        intent.putExtra("productId", productId);
        intent.setClass(context, TransactionRecordActivity.class);
        context.startActivity(intent);
    }
}
