/*
 * Hosts a CallFriendGroupFragment in an EmptyFragmentActivity that has no title bar and requires
 * login. The detail flag travels through a static field: each startMe overload stores it, and
 * getContentFragment copies it into the fragment's arguments.
 */
package com.pelmemex.finance.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;

public class CallFriendActivity extends EmptyFragmentActivity {
    private String TAG = getClass().getName();
    /**
     * This flag is static, so it outlives a single launch. startMe(Context) resets it to false
     * before launching.
     */
    private static boolean isCallFriendDetail = false;
    public static void startMe(Context context) {
        isCallFriendDetail = false;
        Intent intent = new Intent(context, CallFriendActivity.class);
        context.startActivity(intent);
    }

    /**
     * The last startMe call decides the value that every later getContentFragment reads.
     */
    public static void startMe(Context context, boolean is) {
        isCallFriendDetail = is;
        Intent intent = new Intent(context, CallFriendActivity.class);
        context.startActivity(intent);
    }

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createTitleBar() {
        // Returning null leaves the activity without a title bar.
        return null;
    }

    @Override
    public Fragment getContentFragment() {
        CallFriendGroupFragment fragment=new CallFriendGroupFragment();
        Bundle bundle=new Bundle();
        // Each new fragment gets the flag as it stands at that moment, stored under
        // IS_CALL_FRIEND_DETAIL.
        bundle.putBoolean(IS_CALL_FRIEND_DETAIL, isCallFriendDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    /**
     * Argument key under which the flag is stored.
     */
    private final String IS_CALL_FRIEND_DETAIL="isCallFriendDetail";
}
