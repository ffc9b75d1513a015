/*
 * Shows the recommend screen: it hosts a RecommendFragment as its content, requires login, and
 * sets the title and right-title text. During onCreate it asks for tip config over the event bus.
 * When a config tagged for this activity arrives on the main thread, it keeps the config's static
 * URL and turns the right title into a link that opens RecommendWebActivity with the rule page.
 * Share results coming back from other apps are passed to the share SDK.
 */
package com.pelmemex.finance.ui.user.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.frame.EmptyFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendActivity extends EmptyFragmentActivity {

    /**
     * Base URL taken from the matching config; it stays null until processConfig runs, and the
     * right-title listener that reads it is installed only at that point.
     */
    private String mWebUrl;
    private String TAG = getClass().getName();

    private Handler mHandler = new Handler();

    public static void startMe(Context context) {
        context.startActivity(new Intent(context, RecommendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.recommend_title));
        setRightTitleText(getString(R.string.recommend_rule_title));
        // The request is tagged with TAG; the reply comes back later as an MTAppTipConfigBean
        // event handled by processConfig.
        initConfigData();
    }


    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public Fragment getContentFragment() {
        // A new fragment with an empty arguments bundle is built on each call.
        RecommendFragment recommendFragment = new RecommendFragment();
        Bundle b = new Bundle();
        recommendFragment.setArguments(b);
        return recommendFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK finish a share that returned through this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initConfigData(){
        AppTipEvents.postTipConfig(TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processConfig(MTAppTipConfigBean data){
        // Every subscriber receives each config event, so isTipMatch drops replies that were
        // tagged for other screens.
        if(AppTipEvents.isTipMatch(TAG,data)){
            onProcessConfig(data);
        }
    }

    private void onProcessConfig(MTAppTipConfigBean data) {

        mWebUrl = data.staticUrl;
        setRightOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(RecommendActivity.this, "ZC22");
                // The rule page URL is the config's static base followed by the fixed instructions
                // path, for example base + recInstructionsUrl.
                RecommendWebActivity.startMe(RecommendActivity.this, RecommendActivity.this.getString(R.string.recommend_rule_title),
                        mWebUrl + ServerUrls.WebPageUrls.recInstructionsUrl);

            }
        });

    }
}
