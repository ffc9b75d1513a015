/*
 * Shows the invite-a-friend screen inside the base fragment's loading, content and error
 * container: five share rows, each handing one SHARE_MEDIA target to ShareHelper, and a pop list
 * revealed once the server answers. onInit and onRefreshData show the loading view and call
 * request(), which goes to InvestApi.queryFriends. The reply comes back over EventBus on the main
 * thread as a CurrentProjectEvent to proccessCallResponse, which swaps in the error or the content
 * view. onCreateContentView sets mContext and the click rows, and the ButterKnife binding in
 * onInit must come before the handler uses llPopLayout.
 */
package com.pelmemex.finance.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.InvestApi;
import com.pelmemex.finance.core.api.model.CallFriendResonse;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTBaseFragment;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.share.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallFriendFragment extends MTBaseFragment {

    //用来区分日志 代表当前Activity的标示 log的使用形式是 Log.e(TAG, "onConfigurationChanged")
    private final String TAG = CallFriendFragment.class.getSimpleName();
    /**
     * Batch size for queryFriends, sent as the string "15" beside a fixed first argument of "0".
     */
    private static final int PAGESIZE = 15;
    @InjectView(R.id.llPopLayout)
    LinearLayout llPopLayout;//ＰＯＰ的ＬＩＳＴＩＴＥＭ

    /**
     * Host activity, set in onCreateContentView; every share click passes it to ShareHelper, so it
     * is null until the content view is built.
     */
    private CallFriendActivity mContext;

    private Handler mHandler = new Handler();

    private LinearLayout mItemWeixin; //腾讯微信对象以及点击事件
    private LinearLayout mItemFriend; //朋友圈的对象以及点击事件
    private LinearLayout mItemQQ;     //腾讯ＱＱ对象以及点击事件
    private LinearLayout mItemQQroom; //QQ空间对象以及点击事件
    private LinearLayout mItemSms;    //短信部分的对象以及点击事件

    public CallFriendFragment() {

    }

    public CallFriendFragment(Object... objects) {

    }


    @Override
    protected boolean isUseEventBus() {
        return true;
    }



    @Override
    public SimpleBaseViewCallback createBaseViewCallback() {
        return mViewCallback;
    }

    SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback() {

        @Override
        public void onInit(View view) {
            // Binds llPopLayout before request() is issued, so the field is set by the time the
            // response handler makes it visible.
            ButterKnife.inject(CallFriendFragment.this, view);
            getBaseViewContainer().showLoadingView();
            request();
        }

        @Override
        public void onRefreshData(int page) {
            getBaseViewContainer().showLoadingView();
            request();
        }

        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Throws ClassCastException unless the fragment is hosted by CallFriendActivity.
            mContext = (CallFriendActivity) getActivity();
            final View view = inflater.inflate(R.layout.call_friend_fragment, container, false);
            mItemWeixin = (LinearLayout) view.findViewById(R.id.item_weixin);
            mItemFriend = (LinearLayout) view.findViewById(R.id.item_friend);
            mItemQQ = (LinearLayout) view.findViewById(R.id.item_qq);
            mItemQQroom = (LinearLayout) view.findViewById(R.id.item_qq_room);
            mItemSms = (LinearLayout) view.findViewById(R.id.item_sms);
            // The five rows differ only in the SHARE_MEDIA value handed to
            // ShareHelper.shareIfInstalled.
            mItemWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.WEIXIN);
                }
            });
            mItemFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            });
            mItemQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.QQ);
                }
            });
            mItemQQroom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.QZONE);
                }
            });
            mItemSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.SMS);
                }
            });
            return view;
        }

        @Override
        public View onCreateTitle(ViewGroup container) {
            // An uninflated ViewStub takes no space and draws nothing, so the container gets a
            // title slot that shows no title bar.
            return new ViewStub(getActivity());
        }

    };

    protected void request() {
        // The dispatcher wraps a fresh CurrentProjectEvent, the same type proccessCallResponse
        // subscribes to, so the reply is routed back by event type.
        InvestApi.queryFriends("0", PAGESIZE+"",
                new ResponseEventDispatcher<MessageEvent.CurrentProjectEvent>(new MessageEvent.CurrentProjectEvent()));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proccessCallResponse(MessageEvent.CurrentProjectEvent event) {
        int state = event.state;
        Object result = event.result;
        // Ends the refresh state before branching, so both the error path and the content path
        // stop the loading indicator.
        getBaseViewContainer().refreshComplete();
        String error = ErrorTips.getErrorMessage(getActivity(), state, result);
        // An empty message from ErrorTips means success; any non-empty one replaces the content
        // with the error view.
        if (!TextUtils.isEmpty(error)) {
            getBaseViewContainer().showErrorView(error);
        } else {
            getBaseViewContainer().showContentView();
            llPopLayout.setVisibility(View.VISIBLE);
            // Unchecked cast: on success the result must be a Response<CallFriendResonse>,
            // otherwise this throws ClassCastException.
            Response<CallFriendResonse> respose = (Response<CallFriendResonse>) result;
            proccessCurentProjectData(respose);
        }
    }

    private void proccessCurentProjectData(Response<CallFriendResonse> respose) {
        CallFriendResonse data = respose.data;

    }
}
