/*
 * Shows the outcome of an investment attempt and hands a result code back to the screen that
 * opened it. startMe launches the activity for a result, passing an outcome type and a serialized
 * ProjectInvestVerfyParams. onCreate inflates the layout, binds the views, reads both extras, and
 * then initData chooses the header colour, icon, title and texts. For a failure, the choice also
 * depends on the server code in the params. Every exit calls setResult before finish, with 1001
 * from the more-projects and investment-record buttons and 1002 from title back and reinvest, so
 * the caller can tell them apart.
 */
package com.pelmemex.finance.ui.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.pelmemex.finance.ui.ModulePageManager;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.finance.bean.ProjectInvestVerfyParams;
import com.pelmemex.finance.ui.user.myinvest.UserInvestRecordActivity;
import com.pelmemex.finance.utils.base.TextFormatUtils.AmountSpanFormatter;
import com.pelmemex.finance.utils.base.TextFormatUtils.NumberFormatUtils;
import com.umeng.analytics.MobclickAgent;

public class ProjectInvestResultActivity extends MTBaseActivity {
    private static final String TAG = ProjectInvestResultActivity.class.getSimpleName();
    /**
     * Outcome values passed as the type extra. initData handles only these two, and any other
     * value leaves the layout as inflated.
     */
    public static final int INTENT_PARAM_INVEST_SUCCESS = 0;
    public static final int INTENT_PARAM_INVEST_ERR = 1;

    /**
     * Error codes compared against mResultParams.code to choose the failure message and which
     * buttons appear.
     */
    public static final String TYPE_LESS_BANLANCE = "1017";
    public static final String TYPE_SOLDOUT = "1016";

    private static final String INTENT_PARAM_INVEST_PARAMS = "invest";
    private static final String INTENT_PARAM_TYPE = "type";

    private int mResultType;
    private ProjectInvestVerfyParams mResultParams;

    @InjectView(R.id.iv_pic)
    ImageView mItemImage;
    @InjectView(R.id.tv_message)
    TextView mItemMessage;
    @InjectView(R.id.tv_tip)
    TextView mItemTip;
    @InjectView(R.id.ll_success)
    LinearLayout mItemSuccess;
    @InjectView(R.id.rl_err)
    RelativeLayout mItemErr;
    @InjectView(R.id.item_rate)
    TextView mItemRate;
    @InjectView(R.id.item_term)
    TextView mItemTerm;
    @InjectView(R.id.err_ll_btn)
    LinearLayout mItemErrLlBtn;
    @InjectView(R.id.err_btn_more_project)
    Button mItemErrMoreProject;
    @InjectView(R.id.ll_state_finish)
    LinearLayout mFinishHeaderBG;
    private Context mContext;

    /**
     * The params are read back with getSerializableExtra, and requestCode is returned to the
     * caller's onActivityResult along with the code set on exit.
     */
    public static void startMe(Activity context, int type, ProjectInvestVerfyParams params, int requestCode) {
        Intent intent = new Intent(context, ProjectInvestResultActivity.class);
        intent.putExtra(INTENT_PARAM_INVEST_PARAMS, params);
        intent.putExtra(INTENT_PARAM_TYPE, type);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_project_invest_finish);
        // Must run after setContentView so the ids exist, and before initData, which uses the
        // bound fields.
        ButterKnife.inject(this);
        // A missing type extra defaults to 0, which takes the success branch.
        mResultType = getIntent().getIntExtra(INTENT_PARAM_TYPE, 0);
        // Both branches of initData read fields of mResultParams, so the caller must always pass
        // params.
        mResultParams = (ProjectInvestVerfyParams) getIntent().getSerializableExtra(INTENT_PARAM_INVEST_PARAMS);
        initData();
    }

    @Override
    protected void onClickTitleBack() {
        // Returns 1002, the same code as the reinvest button.
        setResult(1002);
        finish();
    }

    private void initData() {
        if (mResultType == INTENT_PARAM_INVEST_SUCCESS) {
            mFinishHeaderBG.setBackgroundColor(getResources().getColor(R.color.ui_G));
            mItemImage.setImageResource(R.drawable.icon_result_success);
            setTitle(mResultParams.projectName);
            mItemSuccess.setVisibility(View.VISIBLE);
            mItemErr.setVisibility(View.GONE);
            // The success branch fills the amount invested, the expected profit, the rate and the
            // term from the params.
            mItemMessage.setText(getString(R.string.invest_project_finish_success_message, NumberFormatUtils.formatAmount(mResultParams.investAmount)));
            mItemTip.setText(getString(R.string.invest_project_finish_success_tip, NumberFormatUtils.formatAmount(mResultParams.profit)));
            mItemRate.setText(getString(R.string.invest_verfy_item_rate, AmountSpanFormatter.format2(mResultParams.projectRate)));
            mItemTerm.setText(getString(R.string.invest_verfy_item_term, mResultParams.projectTerm));
        } else if (mResultType == INTENT_PARAM_INVEST_ERR) {
            mFinishHeaderBG.setBackgroundColor(getResources().getColor(R.color.ui_I));
            mItemImage.setImageResource(R.drawable.icon_result_fail);
            setTitle(getString(R.string.invest_project_finish_err_title));
            mItemSuccess.setVisibility(View.GONE);
            mItemErr.setVisibility(View.VISIBLE);
            // Here code must be non-null. The sold-out case shows only the single more-projects
            // button and hides the button row.
            if (mResultParams.code.equals(TYPE_SOLDOUT)) {
                mItemErrMoreProject.setVisibility(View.VISIBLE);
                mItemErrLlBtn.setVisibility(View.GONE);
                mItemMessage.setText(getString(R.string.invest_project_finish_err_solodout_message));
                mItemTip.setText(getString(R.string.invest_project_finish_err_solodout_tip));
            } else if (mResultParams.code.equals(TYPE_LESS_BANLANCE)) {
                mItemErrMoreProject.setVisibility(View.GONE);
                mItemErrLlBtn.setVisibility(View.VISIBLE);
                mItemMessage.setText(getString(R.string.invest_project_finish_err_less_message));
                mItemTip.setText(getString(R.string.invest_project_finish_err_less_tip));
            } else {
                // Any other error code shows the server's errMessage as given, with a common tip.
                mItemErrMoreProject.setVisibility(View.GONE);
                mItemErrLlBtn.setVisibility(View.VISIBLE);
                mItemMessage.setText(mResultParams.errMessage);
                mItemTip.setText(getString(R.string.invest_project_finish_err_common_tip));
            }
        }

    }

    @Override
    protected boolean isNeedLogin() {
        // Reports that this screen needs a logged-in user.
        return true;
    }

    @OnClick(R.id.err_btn_more_project)
    public void onMoreProjectClick() {
        // Logs an analytics event and then returns 1001, the same code as the other more-projects
        // buttons.
        MobclickAgent.onEvent(mContext, "DT18");
        setResult(1001);
        finish();

    }

    @OnClick(R.id.btn_left_more_project)
    public void onMoreProjectClick2() {
        // Same result as the other more-projects handlers, but without an analytics event.
        setResult(1001);
        finish();
    }

    @OnClick(R.id.btn_suc_more_project)
    public void onMoreProjectClick3() {
        MobclickAgent.onEvent(mContext, "DT17");
        setResult(1001);
        finish();
    }


    @OnClick(R.id.btn_invest_record)
    public void onInvestRecordClick() {
        MobclickAgent.onEvent(mContext, "DT16");
        // Switches the module page before opening the investment-record screen, then closes this
        // screen with 1001.
        ModulePageManager.showModulePage(300, false);
        UserInvestRecordActivity.startMe(this, 2);
        setResult(1001);
        finish();
    }

    @OnClick(R.id.btn_right_reinvest)
    public void onReInvestProjectClick() {
        // Logs an event and returns 1002, the same code as title back.
        MobclickAgent.onEvent(mContext, "DT19");
        setResult(1002);
        finish();
    }


}
