/*
 * Hosts AuthPayBanksFragment, which lists supported banks and their limits, with no title bar of
 * its own. startMe passes the bank list as a serializable extra; a null list is allowed, and the
 * fragment then fetches the list itself.
 */
package com.pelmemex.finance.ui.user.auth;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelmemex.finance.core.api.model.AuthBanksBean;
import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;

import java.util.ArrayList;

public class AuthPayBanksActivity extends EmptyFragmentActivity {

    @Override
    public Fragment getContentFragment() {
        return new AuthPayBanksFragment();
    }

    public static void startMe(Context context, ArrayList<AuthBanksBean.AuthBank> banks) {
        Intent i = new Intent();
        i.setClass(context, AuthPayBanksActivity.class);
        i.putExtra(AuthPayBanksFragment.INTENT_PARAM_ALL_BANK, banks);
        context.startActivity(i);
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected View createTitleBar() {
        return null;
    }
}
