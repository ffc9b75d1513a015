/*
 * Hosts a login-required screen that shows a CurrentInfoFragment, titled from current_info_title.
 */
package com.pelmemex.finance.ui.user.current;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;

/**
 * 活期详情activity
 */
public class CurrentInfoActivity extends EmptyFragmentActivity {
    private String TAG = getClass().getName();
    /**
     * Starts the screen with no extras, because the fragment loads its own data.
     */
    public static void startMe(Context context) {
        Intent intent = new Intent(context, CurrentInfoActivity.class);
        context.startActivity(intent);
    }

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.current_info_title));
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    public Fragment getContentFragment() {

        return new CurrentInfoFragment();
    }
}
