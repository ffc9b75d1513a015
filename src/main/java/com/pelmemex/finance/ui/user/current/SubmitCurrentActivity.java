/*
 * Shows the outcome of a current-investment submission passed in by the caller and offers
 * follow-up buttons. startMe packs a HashMap into the intent. onCreate reads it, picks the success
 * layout or one of three failure layouts, and sets texts, colors and the visible buttons through
 * setIndexShow. Button handlers log an analytics event where they have one, may open another
 * screen, then finish. The title back button returns RESULT_OK on success and CODE_INVEST_ERR
 * otherwise. The static Flag.CURRENTPROJECTFLAG, set by btnIntoMoney_02, decides whether a success
 * screen shows llCurrentFrame.
 */
package com.pelmemex.finance.ui.user.current;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.finance.action.IAction;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SubmitCurrentActivity extends MTBaseActivity {
    private final String TAG = SubmitCurrentActivity.class.getSimpleName();
    /**
     * Set once in onCreate from the intent extra. It must hold a Boolean under "isok" and,
     * depending on the outcome, "investAmount", "code" and "msg".
     */
    HashMap<String,Object> productMap;
    private Context mContext;

    @InjectView(R.id.tv_isSuccessText)
    TextView tv_isSuccessText;
    /**查看项目*/
    @InjectView(R.id.btn_lookup)
    Button btn_lookup;
    /**其它项目*/
    @InjectView(R.id.btn_other_project)
    Button btn_other_project;
    @InjectView(R.id.btn_lookup_diall)
    Button btn_lookup_diall;
    @InjectView(R.id.btn_other_project_02)
    Button btn_other_project_02;
    @InjectView(R.id.btn_other_project_03)
    Button btn_other_project_03;
    @InjectView(R.id.btn_into_money)
    Button btn_into_money;
    @InjectView(R.id.rl_submit_current_bg)
    RelativeLayout rl_submit_current_bg;
    @InjectView(R.id.iv_pic)
    ImageView iv_pic;
    @InjectView(R.id.tv_tip)
    TextView tv_tip;

    @InjectView(R.id.llCurrentFrame)
    LinearLayout llCurrentFrame;

    public static final int REQUEST_CODE_INVEST = 100;
    /**
     * Starts as CODE_INVEST_SUCCESS (0) and is rewritten in onCreate; onClickTitleBack maps it to
     * the activity result.
     */
    private int INTENT_RESULT_CODE = 0;
    public static final int CODE_INVEST_SUCCESS = 0;
    public static final int CODE_INVEST_ERR = 1;
    //成功标志
    private boolean isok;


    /**
     * Compared against productMap's "code" entry in onCreate to pick the failure text and button
     * set.
     */
    private final String NO_PRODUCT_MONEY_CODE = "1017";
    private final String NO_ACCOUT_MONEY_CODE = "1018";

    /**
     * The map travels as a Serializable extra under the key "productId", so every value in it must
     * be serializable. The outcome returns to the calling activity's onActivityResult with
     * requestCode.
     */
    public static void startMe(Activity mContext,HashMap<String,Object> map,int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("productId",map);
        intent.setClass(mContext, SubmitCurrentActivity.class);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mContext = this;

        // The extra is read before super.onCreate. The unchecked cast assumes it is the HashMap
        // put there by startMe.
        productMap = (HashMap<String, Object>) intent.getSerializableExtra("productId");


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_current);
        setTitle(getString(R.string.current_invest_title));
        ButterKnife.inject(this);

        // Unboxing throws a NullPointerException when "isok" is absent, so callers must always set
        // it.
        isok = (Boolean) productMap.get("isok");


        if (isok) {

            INTENT_RESULT_CODE = CODE_INVEST_SUCCESS;
            // investAmount is turned into text and then parsed as an int, so it may be an Integer
            // or a digit string. For example, 5000 or "5000" both give 5000, while "50.5" throws
            // NumberFormatException.
            tv_isSuccessText.setText(getResources().getString(R.string.zhuanru_chenggong_text,
                    TextFormatUtils.NumberFormatUtils.formatCount(Integer.parseInt("" + productMap.get("investAmount"))))
            );

            // setIndexShow hides llCurrentFrame, so the frame must be made visible after that
            // call. Index 0 matches none of its branches, which leaves only the frame shown.
            if (Flag.CURRENTPROJECTFLAG==2000) {
                setIndexShow(0);
                llCurrentFrame.setVisibility(View.VISIBLE);
            }else{
                setIndexShow(1);
                llCurrentFrame.setVisibility(View.GONE);
            }
            MobclickAgent.onEvent(mContext, "LT08");
        }else{
            //失败
            MobclickAgent.onEvent(mContext, "LT09");
            INTENT_RESULT_CODE = CODE_INVEST_ERR;

            // The cast assumes "code" is a String or null. A null code matches neither constant
            // and falls to the last branch.
            String msg=(String) productMap.get("code");
            if (NO_PRODUCT_MONEY_CODE.equals(msg)) {
                //额度不足
                tv_isSuccessText.setText(getResources().getString(R.string.lingqian_buzu_text));
                tv_tip.setText(getResources().getString(R.string.edu_buzu_text));
                setIndexShow(2);

            }else if(NO_ACCOUT_MONEY_CODE.equals(msg)){
                //余额不足
                tv_isSuccessText.setText(getResources().getString(R.string.zhuanru_buzu_text));
                tv_tip.setText(getResources().getString(R.string.jine_youbianhua_text));
                setIndexShow(3);
            }else{
                //请重新操作
                tv_isSuccessText.setText((String)productMap.get("msg"));
                tv_tip.setText(getResources().getString(R.string.chongxin_caozuo_text));
                setIndexShow(2);
            }
            // Every failure path gets the failure background and icon; on success the layout's
            // defaults stay.
            rl_submit_current_bg.setBackgroundResource(R.color.ui_I);
            iv_pic.setImageResource(R.drawable.icon_result_fail);

        }

    }

    /**
     * Hides all six result buttons and llCurrentFrame, then shows the pair for index 1, 2 or 3;
     * any other index, such as 0, leaves everything hidden. For example, index 3 ends with
     * btn_other_project_03 and btn_into_money visible and the other five views gone.
     */
    private void setIndexShow(int index){
        btn_lookup.setVisibility(View.GONE);
        btn_other_project.setVisibility(View.GONE);

        btn_lookup_diall.setVisibility(View.GONE);
        btn_other_project_02.setVisibility(View.GONE);

        btn_other_project_03.setVisibility(View.GONE);
        btn_into_money.setVisibility(View.GONE);
        llCurrentFrame.setVisibility(View.GONE);

        if (index==1) {
            btn_lookup.setVisibility(View.VISIBLE);
            btn_other_project.setVisibility(View.VISIBLE);
        }
        if (index==2) {
            btn_lookup_diall.setVisibility(View.VISIBLE);
            btn_other_project_02.setVisibility(View.VISIBLE);
        }
        if (index==3) {
            btn_other_project_03.setVisibility(View.VISIBLE);
            btn_into_money.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The default back handling closes the screen. This path only logs events and never
     * calls setResult.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press logs the outcome event plus D06, then falls through to the base
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(isok){
                //成功
                MobclickAgent.onEvent(mContext, "LT12");
            }else{
                //失败
                MobclickAgent.onEvent(mContext, "LT13");
            }
            MobclickAgent.onEvent(this, "D06");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    protected void onClickTitleBack() {
        // RESULT_OK is -1 on Android, so a caller sees -1 on success and 1 (CODE_INVEST_ERR) on
        // failure.
        if (INTENT_RESULT_CODE == CODE_INVEST_SUCCESS) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(CODE_INVEST_ERR);
        }
        // Logs the same outcome events as the back key, but without D06.
        if(isok){
            //成功
            MobclickAgent.onEvent(mContext, "LT12");
        }else{
            //失败
            MobclickAgent.onEvent(mContext, "LT13");
        }
        finish();
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    /**查看项目*/
    @OnClick(R.id.btn_lookup)
    protected void onLookup(){
        // Opens the project list when a session exists and the login screen otherwise; this screen
        // finishes either way.
        if (AccountManager.getInstance().isLoggedIn()) {
            UserCurrentProjectActivity.startMe(mContext);
        } else {
            LoginActivity.startMe(mContext);
        }
        MobclickAgent.onEvent(mContext, "LT10");
        finish();
    }

    @OnClick(R.id.btn_other_project)
    protected void otherProject(){
        // This screen only triggers the shared IAction instance and then closes.
        IAction.getInstance().doAction();
        MobclickAgent.onEvent(mContext, "LT11");
        finish();
    }

    @OnClick(R.id.btn_lookup_diall)
    protected void btnLookupDiall(){
        MobclickAgent.onEvent(mContext, "LT14");
        finish();
    }

    @OnClick(R.id.btn_other_project_02)
    protected void btnOtherProject_02(){
        IAction.getInstance().doAction();
        MobclickAgent.onEvent(mContext, "LT15");
        finish();
    }

    /**
     * Unlike most other handlers, no analytics event is logged here.
     */
    @OnClick(R.id.btn_other_project_03)
    protected void btnOtherProject_03(){
        IAction.getInstance().doAction();
        finish();
    }

    @OnClick(R.id.btn_into_money)
    protected void btnIntoMoney(){
        MobclickAgent.onEvent(mContext, "LT16");
        finish();
    }


    /**
     * Same navigation as onLookup, but without the analytics event.
     */
    @OnClick(R.id.btn_lookup_02)
    protected void btnLookup_02(){
        if (AccountManager.getInstance().isLoggedIn()) {
            UserCurrentProjectActivity.startMe(mContext);
        } else {
            LoginActivity.startMe(mContext);
        }
        finish();
    }

    @OnClick(R.id.btn_into_money_02)
    protected void btnIntoMoney_02(){
        // Set before starting the invest screen, so a later success shown by this class makes
        // llCurrentFrame visible (see onCreate). The field is static, and nothing in this class
        // resets it.
        Flag.CURRENTPROJECTFLAG = 2000;
        CurrentProjectInvestActivity.startMe(this,REQUEST_CODE_INVEST);
        finish();
    }



}
