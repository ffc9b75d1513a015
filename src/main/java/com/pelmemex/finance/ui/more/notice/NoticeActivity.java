/*
 * Screen that hosts a NoticeFragment as its content and titles itself with the notice index
 * string. isNeedLogin returns false, so the screen opens without a signed-in user.
 */
package com.pelmemex.finance.ui.more.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;

public class NoticeActivity extends EmptyFragmentActivity {

    private static final int SURE_BTN = 1;

    private Handler mHandler = new Handler();

    public static void startMe(Context context) {
        context.startActivity(new Intent(context, NoticeActivity.class));
    }


    private NoticeFragment mNoticeFragment;
    private String mShareApraiseTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.notice_index));
    }

    @Override
    public Fragment getContentFragment() {
        // Each call builds a new fragment and keeps the reference in mNoticeFragment.
        mNoticeFragment = new NoticeFragment();
        return mNoticeFragment;
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }
}
