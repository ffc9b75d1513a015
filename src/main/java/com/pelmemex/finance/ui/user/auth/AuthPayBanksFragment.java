/*
 * Lists the banks supported for card authentication with their limits, below a header view. The
 * list comes from the launching intent when it holds banks; otherwise it comes from a
 * queryAuthBanks call whose reply processAuthBanksRequest handles, and pull-to-refresh issues the
 * same call. Both paths end in initView, which maps each AuthBank to a BankListAdapter item.
 */
package com.pelmemex.finance.ui.user.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.model.AuthBanksBean;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.IBaseViewCallback;
import com.pelmemex.finance.ui.base.MTListFragment;
import com.pelmemex.finance.ui.user.auth.adapter.BankListAdapter;
import com.pelmemex.finance.utils.base.ErrorTips;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthPayBanksFragment extends MTListFragment {

    public static final String INTENT_PARAM_ALL_BANK = "banks";

    private ArrayList<AuthBanksBean.AuthBank> mBanks;
    private BankListAdapter mAdapter;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // May be null or empty when the caller had no list yet.
        mBanks = (ArrayList<AuthBanksBean.AuthBank>) getActivity().getIntent().getSerializableExtra(INTENT_PARAM_ALL_BANK);
        getBaseViewContainer().setTitle(getString(R.string.auth_pay_bank_limit_title));
        // mListView is used below, so the base content view must be created first.
        View contentView = super.onCreateContentView(inflater, container, savedInstanceState);
        // The adapter must exist before initView, which fills it.
        mAdapter = new BankListAdapter(getActivity());

        if (mBanks == null || mBanks.isEmpty()) {
            getBaseViewContainer().showLoadingView();
            PayApi.queryAuthBanks(new ResponseEventDispatcher(new MessageEvent.AuthBanksResponseEvent()));
        } else {
            initView(mBanks);
        }
        mListView.setAdapter(mAdapter);
        return contentView;
    }

    @Override
    public View onCreateOutsideContentView(IBaseViewCallback.ContentViewType type, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the top slot gets a header; with a non-null container, inflate attaches the header
        // and returns the container.
        if (type != IBaseViewCallback.ContentViewType.contentTopView) return null;
        return inflater.inflate(R.layout.item_bank_limit_header, container);
    }

    @Override
    public void onInit(View rootView) {
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    private void initView(ArrayList<AuthBanksBean.AuthBank> banks) {
        // A null list means neither the intent nor any reply supplied banks.
        if (banks == null) {
            getBaseViewContainer().showErrorView("系统数据出错");
            return;
        }
        List<BankListAdapter.BankListItem> list = new ArrayList<BankListAdapter.BankListItem>();
        for (final AuthBanksBean.AuthBank item : banks) {

            BankListAdapter.BankListItem listItem = new BankListAdapter.BankListItem();
            listItem.bankName = item.bankName;
            // bankCode is carried as the item's bankType, and maxAmount as its limitTip.
            listItem.bankType = item.bankCode;
            listItem.limitTip = item.maxAmount;
            listItem.bankLogo = item.bankLogo;
            list.add(listItem);
        }
        mAdapter.setBankList(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshData(int pageIndex) {
        getBaseViewContainer().showLoadingView();
        PayApi.queryAuthBanks(new ResponseEventDispatcher(new MessageEvent.AuthBanksResponseEvent()));
    }

    @Override
    public boolean needParentPullScrollView() {
        return false;
    }

    /**
     * Runs after AuthPayActivity's handler (priority 101) and cancels delivery, so subscribers
     * below priority 100 never receive the reply. A non-empty error message from ErrorTips shows
     * the error view instead.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void processAuthBanksRequest(MessageEvent.AuthBanksResponseEvent event) {

        int state = event.state;
        Object result = event.result;

        String errorMessage = ErrorTips.getErrorMessage(getActivity(), state, result);
        if (!TextUtils.isEmpty(errorMessage)) {
            showErrorView(errorMessage);
            return;
        }

        Response response = (Response) result;

        // An empty reply keeps any banks already shown; if none were ever loaded, initView shows
        // the error view.
        if (((AuthBanksBean) response.data).cardList != null && !((AuthBanksBean) response.data).cardList.isEmpty()) {
            mBanks = ((AuthBanksBean) response.data).cardList;
        }
        initView(mBanks);
        getBaseViewContainer().showContentView();
        EventBus.getDefault().cancelEventDelivery(event);
    }
}
