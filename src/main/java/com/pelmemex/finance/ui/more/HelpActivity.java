/*
 * Help screen built on WebActivity that adds a feedback row opening FeedBackActivity. startMe
 * passes the title and url as intent extras.
 */
package com.pelmemex.finance.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.base.WebActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 帮助页
 *
 */
public class HelpActivity extends WebActivity {

    private static final String INTENT_PARAM_URL = "url";
    private static final String INTENT_PARAM_TITLE = "title";
    private Context mContext;

    public static void startMe(Context context, String title, String url) {
        Intent i = new Intent(context, HelpActivity.class);
        i.putExtra(INTENT_PARAM_URL, url);
        i.putExtra(INTENT_PARAM_TITLE, title);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection needs item_feedback in the window, so the layout must already be set when
        // super.onCreate returns.
        ButterKnife.inject(this);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The requested layout id is ignored: this screen always uses activity_help and the help
        // title.
        super.setContentView(R.layout.activity_help);
        setTitle(getResources().getString(R.string.help_index));
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }

    //跳转建议
    @OnClick(R.id.item_feedback)
    void onClickFeedBank(View v) {
        // The analytics event is logged on every tap, before navigating.
        MobclickAgent.onEvent(mContext, "W17");
        FeedBackActivity.startMe(mContext);
    }
}
