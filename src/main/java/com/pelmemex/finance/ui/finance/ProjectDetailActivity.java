/*
 * Shows one investment product's details and lets the user enter an amount and start an
 * investment. The base view callback builds the layout, injects views, asks for tip configuration
 * and loads the project detail. Configuration and detail results come back as event-bus events on
 * the main thread; processConfig stores the web base URL in mWebUrl and processDetailResponse
 * renders the data through proccessProjectData. Typing in the amount field recalculates expected
 * profit and validates the amount against the loaded limits. Every link to a web page needs
 * mWebUrl, so while it is empty a tap only re-requests configuration.
 */
package com.pelmemex.finance.ui.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.ProjectApi;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.api.model.ProjectDetailInfo;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.extra.event.AppTipEvents;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.ui.finance.bean.ProjectInvestVerfyParams;
import com.pelmemex.finance.ui.user.login.LoginActivity;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.utils.base.ErrorTips;
import com.pelmemex.finance.utils.base.NumberParser;
import com.pelmemex.finance.utils.base.DensityUtils;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.pelmemex.finance.widgets.inputview.MTInputRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectDetailActivity extends MTBaseActivity {
    private static final String TAG = ProjectDetailActivity.class.getSimpleName();

    @InjectView(R.id.item_rate_value)
    TextView mItemRate;
    @InjectView(R.id.item_term_title)
    TextView mItemNewTitle;
    @InjectView(R.id.progressbar_investment)
    ProgressBar mInvestProgress;
    @InjectView(R.id.tv_progress_value)
    TextView mItemProgressValue;
    @InjectView(R.id.item_project_term)
    TextView mItemProjectTerm;
    @InjectView(R.id.item_type_repay)
    TextView mItemRepayType;
    @InjectView(R.id.item_remain_amount)
    TextView mItemRemainAmount;
    @InjectView(R.id.item_profit)
    TextView mItemProfit;
    @InjectView(R.id.detail_item_buy)
    Button mItemJoin;
    @InjectView(R.id.detail_input_money)
    MTInputRelativeLayout mMoneyInputView;
    @InjectView(R.id.item_input_err_tip)
    TextView mItemErrTip;

    /**
     * Holds the last loaded detail; the validation, profit and re-render code all read it.
     */
    private ProjectDetailInfo mProjectDetailInfo;
    private String mProductId;
    private String mProductName;

    /**
     * Set to -1 when the extra is absent; only the values 1 and 3 lead to contract or detail
     * pages.
     */
    private int mProductType;
    private final int INTENT_REQUEST_CODE_INVEST = 101;
    /**
     * Result codes that onActivityResult reacts to after the investment screen returns: 1001
     * closes this screen, 1002 reloads it.
     */
    public final static int INTENT_RESULT_CODE_FINISH_ALL = 1001;
    public final static int INTENT_RESULT_CODE_INVEST_AGAIN = 1002;

    private Context mContext;

    /**
     * Base URL of the web pages, taken from the tip configuration; it stays empty until a matching
     * configuration event arrives.
     */
    private String mWebUrl;

    /**
     * The extra keys written here must match those read in onCreateContentView, and the caller
     * receives this screen's result under requestCode.
     */
    public static void startMe(Activity activity, String productId, int productType, String productName, int requestCode) {
        Intent intent = new Intent(activity, ProjectDetailActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("productType", productType);
        intent.putExtra("productName", productName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    SimpleBaseViewCallback mViewCallback = new SimpleBaseViewCallback() {

        // Reads the launch extras before building the title bar, because the title and the
        // right-hand contract link both depend on the product name, id and type.
        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mContext = ProjectDetailActivity.this;
            Intent intent = getIntent();
            mProductId = intent.getStringExtra("productId");
            mProductName = intent.getStringExtra("productName");
            mProductType = intent.getIntExtra("productType", -1);
            getBaseViewContainer().setTitle(mProductName);
            getBaseViewContainer().setRightTitleText(getString(R.string.detail_right_title));
            getBaseViewContainer().setRightOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing focus first restores the input's normal background through the
                    // focus listener set in initInputView before leaving the screen.
                    mMoneyInputView.getInputView().clearFocus();
                    // Without a base URL no link can be built, so the tap only asks for
                    // configuration again; the user has to tap once more after it arrives.
                    if (TextUtils.isEmpty(mWebUrl)) {
                        initConfigData();
                        return;
                    }
                    if (mProductType == 1) {
                        WebActivity.startMe(mContext, "", mWebUrl + String.format(ServerUrls.WebPageUrls.loanContractUrl, mProductId));
                        MobclickAgent.onEvent(mContext, "DT02");
                    } else if (mProductType == 3) {
                        WebActivity.startMe(mContext, "", mWebUrl + String.format(ServerUrls.WebPageUrls.planContractUrl, mProductId));
                    }
                }
            });
            getBaseViewContainer().setSupportPullToRefresh(true);
            View layoutView = getLayoutInflater().inflate(R.layout.activity_project_detail, null);
            return (ViewGroup) layoutView;
        }

        @Override
        public boolean needParentPullScrollView() {
            return true;
        }

        // Page 1 reloads quietly under the pull-to-refresh indicator, and page 0 reloads behind
        // the full loading view; any other page number is ignored.
        @Override
        public void onRefreshData(int pageNo) {
            if (pageNo == 1) {
                requestData(false);
            } else if (pageNo == 0) {
                requestData(true);
            }
        }

        @Override
        public void onInit(View contentView) {
            // Fields must be injected before anything below touches them; this relies on
            // onCreateContentView having already set mContext.
            ButterKnife.inject(mContext, contentView);
            initConfigData();
            requestData(true);

            mMoneyInputView.getInputView().addTextChangedListener(
                    mOnTextChangeListener);
            mMoneyInputView.hideLine();
            mMoneyInputView.getInputView().setPadding(DensityUtils.dpToPx(mContext, 13), DensityUtils.dpToPx(mContext, 10), 0, DensityUtils.dpToPx(mContext, 10));
        }
    };

    @Override
    public SimpleBaseViewCallback createBaseViewCallback() {
        return mViewCallback;
    }

    private void initConfigData() {
        AppTipEvents.postTipConfig(TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processConfig(MTAppTipConfigBean event) {
        if (AppTipEvents.isTipMatch(TAG, event))
            onProcessConfig(event);
    }

    private void onProcessConfig(MTAppTipConfigBean event) {
        mWebUrl = event.staticUrl;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }

    /**
     * toast selects whether the full loading view is shown. Nothing is requested once the activity
     * is finishing. The reply comes back as a ProjectDetailEvent handled by processDetailResponse.
     */
    private void requestData(boolean toast) {
        if (!isFinishing()) {
            if (toast) {
                getBaseViewContainer().showLoadingView();
            }
            ProjectApi.getProjectDetail(mContext, mProductId, new ResponseEventDispatcher<>(
                    new MessageEvent.ProjectDetailEvent()));
        }

    }

    TextWatcher mOnTextChangeListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Profit is refreshed on every edit, including when the field is cleared, in which
            // case the amount counts as 0.
            notifyProfitValue();
            if (!TextUtils.isEmpty(s.toString())) {
                // Validation uses the whole-number value, while the profit figure parses the same
                // text as a double.
                int amount = NumberParser.toInt(s.toString());

                if (!TextUtils.isEmpty(getInputErrTip(amount))) {
                    mItemErrTip.setVisibility(View.VISIBLE);
                    mItemErrTip.setText(getInputErrTip(amount));
                    mItemErrTip.setTextColor(getResources().getColor(
                            R.color.input_err_tip));
                } else {
                    // INVISIBLE rather than GONE keeps the tip's space in the layout, so the views
                    // below do not jump as errors appear and vanish.
                    mItemErrTip.setVisibility(View.INVISIBLE);
                    mItemErrTip.setTextColor(getResources().getColor(
                            R.color.input_err_tip));
                }

            } else {
                mItemErrTip.setVisibility(View.INVISIBLE);
            }

        }
    };

    /**
     * Checks run in a fixed order and the first failure wins: above the remaining amount, above
     * the maximum, off the step grid, below the minimum; an empty string means the amount is
     * acceptable. With minimum 100 and step 100, 250 gives (250-100)%100 = 50, a step error. With
     * the same limits, 0 gives (0-100)%100 = 0, passes the step check and is then caught as below
     * the minimum. The step and minimum checks apply only while the inner input view reports
     * enabled.
     */
    private String getInputErrTip(int money) {
        if (money > mProjectDetailInfo.surplusAmount) {
            return getResources().getString(R.string.detail_item_input_err1);
        } else if (money > mProjectDetailInfo.maxAmount) {
            return getResources()
                    .getString(
                            R.string.detail_item_input_err2,
                            TextFormatUtils.NumberFormatUtils.formatCount((int) mProjectDetailInfo.maxAmount));
        } else if (money >= 0
                && (money - mProjectDetailInfo.minAmount)
                % mProjectDetailInfo.increAmount != 0
                && mMoneyInputView.getInputView().isEnabled()) {
            return getResources()
                    .getString(
                            R.string.detail_item_input_err3,
                            TextFormatUtils.NumberFormatUtils.formatCount((int) mProjectDetailInfo.minAmount),
                            TextFormatUtils.NumberFormatUtils.formatCount((int) mProjectDetailInfo.increAmount));
        } else if (money >= 0 && money < mProjectDetailInfo.minAmount
                && mMoneyInputView.getInputView().isEnabled()) {
            return getResources()
                    .getString(
                            R.string.detail_item_input_err3,
                            TextFormatUtils.NumberFormatUtils.formatCount((int) mProjectDetailInfo.minAmount),
                            TextFormatUtils.NumberFormatUtils.formatCount((int) mProjectDetailInfo.increAmount));
        } else {
            return "";
        }
    }

    private void notifyProfitValue() {
        // The resource string is treated as HTML, so markup in it styles the profit figure.
        mItemProfit.setText(Html.fromHtml(mContext.getResources().getString(
                R.string.detail_item_profit_amount, getProfit())));
    }

    private String getProfit() {
        // The profit uses the base annual rate plus any added rate, the same sum onclickBuy sends
        // as the project rate.
        return TextFormatUtils.NumberFormatUtils.formatAmount(getTwoPointValue(getProfitValue(mProjectDetailInfo.annualRate + mProjectDetailInfo.addAnnualRate)));
    }

    /**
     * Truncates toward zero to two decimals instead of rounding: 123.456 becomes (int)12345.6 =
     * 12345, then 12345 / 100.0 = 123.45.
     */
    private double getTwoPointValue(double d) {
        return (int) (d * 100) / 100.0;
    }

    /**
     * Amount times rate, divided by 36000, times deadline. For example, 10000 at rate 12 over
     * deadline 30 gives 10000 * 12 / 36000 * 30 = 100. With empty input the amount is 0.
     */
    private double getProfitValue(double rate) {
        return getInputContent() * rate / 36000.0 * mProjectDetailInfo.deadline;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processDetailResponse(MessageEvent.ProjectDetailEvent event) {
        final int state = event.state;
        final Object result = event.result;
        // The refresh indicator is stopped before the result is examined, so it ends whether the
        // load failed or succeeded.
        getBaseViewContainer().refreshComplete();
        String msg = ErrorTips.getErrorMessage(mContext, state, result);

        // A non-empty message from ErrorTips means the request failed, and the error view replaces
        // the content; otherwise result is treated as a Response holding the detail.
        if (!TextUtils.isEmpty(msg)) {
            getBaseViewContainer().showErrorView(msg);
        } else {
            getBaseViewContainer().showContentView();
            ProjectDetailInfo info = ((Response<ProjectDetailInfo>) result).data;
            proccessProjectData(info);
        }
    }

    private void proccessProjectData(ProjectDetailInfo info) {
        mProjectDetailInfo = info;
        // The input styling is reset first, so that the status branches below start from its
        // normal look and override only what they change.
        initInputView();
        // 设置年化收益
        double addAnnualRate = info.addAnnualRate;
        // With an added rate the figure is drawn as base plus bonus; otherwise only the base rate
        // is shown as a percentage.
        if (addAnnualRate > 0) {
            mItemRate.setText(TextFormatUtils.AmountSpanFormatter
                    .buildChangeSpan(info.annualRate,
                            addAnnualRate, 43, 25, 19));
        } else {
            mItemRate.setText(TextFormatUtils.AmountSpanFormatter
                    .buildPercentSpan(info.annualRate, 43, 19));
        }

        mItemProjectTerm.setText(mContext.getResources().getString(R.string.detail_item_term, info.deadline));
        // The schedule is truncated to a whole percent, so 99.9 shows as 99%.
        mItemProgressValue
                .setText((int) info.investSchedule + "%");
        mItemRepayType.setText(getResources().getString(R.string.detail_item_repay_one));

        mItemRemainAmount.setText(Html.fromHtml(mContext.getResources().getString(
                R.string.detail_item_remain_amount,
                TextFormatUtils.NumberFormatUtils.formatCount((int) info.surplusAmount))));

        // Branch order matters: statuses 3 and 4 lock input and button first; then a non-new user
        // on a product with area 2 gets a disabled button; then a logged-out user gets an enabled
        // button that leads to login; only the last branch enables normal investing.
        if (mProjectDetailInfo.status == 3) {
            mMoneyInputView.setBackground(getResources().getDrawable(R.drawable.common_inputview_disable_shape));
            mMoneyInputView.setEnabled(false);
            mMoneyInputView.setHint("该项目已成功完成");

            mItemJoin.setEnabled(false);
            mItemJoin.setText(mContext.getResources().getString(R.string.detail_item_state_finish));
        } else if (mProjectDetailInfo.status == 4) {
            mMoneyInputView.setBackground(getResources().getDrawable(R.drawable.common_inputview_disable_shape));
            mMoneyInputView.setEnabled(false);
            mMoneyInputView.setHint("该项目已成功完成");

            mItemJoin.setEnabled(false);
            mItemJoin.setText(mContext.getResources().getString(R.string.detail_item_state_rapay));
        } else if (AccountManager.getInstance().getUserBasicInfo() != null && mProjectDetailInfo.productArea == 2 && !AccountManager.getInstance().getUserBasicInfo().isNewUser) {
            mMoneyInputView.setHint(mContext.getResources().getString(R.string.detail_input_hint, TextFormatUtils.NumberFormatUtils.formatCount((int) mProjectDetailInfo.minAmount)));

            mItemJoin.setEnabled(false);
            mItemJoin.setText(getString(R.string.detail_item_state_new));
        } else if (!AccountManager.getInstance().isLoggedIn()) {
            mMoneyInputView.setHint(mContext.getResources().getString(R.string.detail_input_hint, TextFormatUtils.NumberFormatUtils.formatCount((int) mProjectDetailInfo.minAmount)));

            mItemJoin.setEnabled(true);
            mItemJoin.setText(getString(R.string.detail_item_state_unlogin));
        } else {
            mMoneyInputView.setBackground(getResources().getDrawable(R.drawable.common_inputview_normal_shape));
            mMoneyInputView.setEnabled(true);
            mMoneyInputView.setHint(mContext.getResources().getString(R.string.detail_input_hint, TextFormatUtils.NumberFormatUtils.formatCount((int) mProjectDetailInfo.minAmount)));

            mItemJoin.setEnabled(true);
            mItemJoin.setText(mContext.getResources().getString(
                    R.string.detail_item_join));
        }

        // When some amount remains but it is under 200, or no more than the minimum, the amount is
        // fixed to that remainder and the input is locked. For example, with 150 remaining the
        // field shows 150 and the tip turns gray. This block runs after the status branches and
        // can override their input state.
        if ((0 < mProjectDetailInfo.surplusAmount && mProjectDetailInfo.surplusAmount < 200)
                || (0 < mProjectDetailInfo.surplusAmount && mProjectDetailInfo.surplusAmount <= mProjectDetailInfo.minAmount)) {
            mMoneyInputView.setBackground(getResources().getDrawable(R.drawable.common_inputview_normal_shape));
            mMoneyInputView.setEnabled(false);
            mMoneyInputView.setText(String.valueOf((int)mProjectDetailInfo.surplusAmount));

            mItemErrTip.setVisibility(View.VISIBLE);
            mItemErrTip.setText(mContext.getResources().getString(R.string.detail_item_input_tip, TextFormatUtils.NumberFormatUtils.formatCount((int) mProjectDetailInfo.surplusAmount)));
            mItemErrTip.setTextColor(getResources().getColor(R.color.app_text_gray));
        }

        // Profit is recalculated here because the input may have just been filled with the
        // remaining amount.
        notifyProfitValue();
        if (info.productArea == 2) {
            mItemNewTitle.setVisibility(View.VISIBLE);
        } else {
            mItemNewTitle.setVisibility(View.GONE);
        }

        // Starts a fresh fade-in of the progress bar toward the invested percentage each time data
        // is rendered.
        animationProgress(mContext, true, (int) info.investSchedule);
    }

    private void initInputView() {
        mMoneyInputView.setBackground(getResources().getDrawable(R.drawable.common_inputview_normal_shape));
        mMoneyInputView.getInputView().setHintTextColor(getResources().getColor(R.color.ui_F));
        mMoneyInputView.getInputView().setTextColor(getResources().getColor(R.color.ui_B));
        // The default hint is set at 14 dp; the status branches in proccessProjectData later
        // replace it with text that includes the minimum amount.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.detail_input_hint));
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMoneyInputView.getInputView().setHint(new SpannedString(spannableString));

        // The background follows focus so the field looks active only while being edited;
        // clearFocus calls in the click handlers rely on this to restore the normal shape.
        mMoneyInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mMoneyInputView.setBackground(getResources().getDrawable(R.drawable.common_inputview_focus_shape));
                } else {
                    mMoneyInputView.setBackground(getResources().getDrawable(R.drawable.common_inputview_normal_shape));
                }
            }
        });
    }

    /**
     * Returns 0 for null or empty text.
     */
    public double getInputContent() {
        if (mMoneyInputView.getText() != null
                && !TextUtils.isEmpty(mMoneyInputView.getText()
                .toString())) {
            // Decimal text is parsed as a double here, so the profit calculation counts fractions
            // that the whole-number validation ignores.
            return NumberParser.toDouble(mMoneyInputView
                    .getText().toString());
        } else {
            return 0;
        }
    }

    @OnClick(R.id.detail_item_buy)
    protected void onclickBuy() {
        // Clearing focus first lets the focus listener restore the input background before any
        // validation toast or new screen appears.
        mMoneyInputView.getInputView().clearFocus();
        if (AccountManager.getInstance().isLoggedIn()) {
            String inputValue = mMoneyInputView.getInputValue();
            // Parameters are built only after checkData passes; the profit and rate sent are
            // computed the same way as the figures shown on screen.
            if (checkData(inputValue)) {
                ProjectInvestVerfyParams projectInvestVerfyParams = new ProjectInvestVerfyParams();
                projectInvestVerfyParams.investAmount = NumberParser.toDouble(mMoneyInputView.getText().toString());
                projectInvestVerfyParams.profit = getTwoPointValue(getProfitValue(mProjectDetailInfo.annualRate + mProjectDetailInfo.addAnnualRate));
                projectInvestVerfyParams.projectName = mProductName;
                projectInvestVerfyParams.projectRate = mProjectDetailInfo.annualRate + mProjectDetailInfo.addAnnualRate;
                projectInvestVerfyParams.projectTerm = mProjectDetailInfo.deadline;
                projectInvestVerfyParams.projectId = mProductId;
                // The contract link needs the base URL, so if it is still missing configuration is
                // requested and this tap does nothing more; the user must tap buy again.
                if (TextUtils.isEmpty(mWebUrl)) {
                    initConfigData();
                    return;
                }
                // Only product types 1 and 3 have a contract page; for any other type the tap has
                // no effect once validation passes.
                if (mProductType == 1) {
                    ProjectInvestCommitActivity.startMe(this, mWebUrl + String.format(ServerUrls.WebPageUrls.loanContractUrl, mProductId), projectInvestVerfyParams, INTENT_REQUEST_CODE_INVEST);
                } else if (mProductType == 3) {
                    ProjectInvestCommitActivity.startMe(this, mWebUrl + String.format(ServerUrls.WebPageUrls.planContractUrl, mProductId), projectInvestVerfyParams, INTENT_REQUEST_CODE_INVEST);
                }
            }
        } else {
            // Logged-out users go to login instead; a later RESULT_OK result reloads this screen
            // through onActivityResult.
            LoginActivity.startMe(this, 10002);
            MobclickAgent.onEvent(this, "D12");
        }
    }

    /**
     * Empty input is reported on its own first, because getInputErrTip treats an amount of 0 only
     * through its minimum rules; other errors reuse the same messages as the inline tip, shown
     * here as a toast.
     */
    private boolean checkData(String word) {
        // 先检测输入是否为空
        if (word.equals("")) {
            ToastUtils.showShort(mContext, getString(R.string.detail_item_tip_input_money));
            return false;
        }

        // 检测输入是否符合条件
        if (!TextUtils.isEmpty(getInputErrTip(NumberParser.toInt(word)))) {
            ToastUtils.showShort(mContext, getInputErrTip(NumberParser.toInt(word)));
            return false;
        }

        return true;
    }

    @OnClick(R.id.item_project_detailinfo)
    protected void onclickDetail() {
        mMoneyInputView.getInputView().clearFocus();
        // As with the title-bar link, a missing base URL only triggers a configuration request and
        // the tap ends there.
        if (TextUtils.isEmpty(mWebUrl)) {
            initConfigData();
            return;
        }
        if (mProductType == 1) {
            WebActivity.startMe(mContext, "", mWebUrl + String.format(ServerUrls.WebPageUrls.sporadicDetailHtmlUrl, mProductId));
            MobclickAgent.onEvent(mContext, "DT03");
        } else if (mProductType == 3) {
            WebActivity.startMe(mContext, "", mWebUrl + String.format(ServerUrls.WebPageUrls.planDetailHtmlUrl, mProductId));
        }
    }

    @OnClick(R.id.item_introduce)
    protected void onclickIntroduce() {
        mMoneyInputView.getInputView().clearFocus();
        if (TextUtils.isEmpty(mWebUrl)) {
            initConfigData();
            return;
        }
        WebActivity.startMe(mContext, "", mWebUrl + ServerUrls.WebPageUrls.explainUrl);
        MobclickAgent.onEvent(mContext, "DT04");
    }

    @OnClick(R.id.item_trade_record)
    protected void onclickTransecord() {
        mMoneyInputView.getInputView().clearFocus();
        // Unlike the other links, the trade record screen needs no base URL and opens for any
        // product type.
        TransactionRecordActivity.startMe(mContext, mProductId);
        MobclickAgent.onEvent(mContext, "DT05");
    }

    /**
     * Runs a frame loop: with init true it creates a 600 ms fade from 0 to 1, adding a 400 ms
     * delay only on the first run, while mProgressAnimation is still null. Each call reads the
     * current alpha, sets progress to pro times alpha, and posts itself again until alpha reaches
     * 1. For pro 80 at alpha 0.5 the bar shows 40.
     */
    public void animationProgress(final Context context, boolean init, final int pro) {

        final Handler handler = new Handler();
        if (init) {
            final Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(600);
            alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
            if (mProgressAnimation == null) {
                alphaAnimation.setStartOffset(400);
            }
            mProgressAnimation = alphaAnimation;
        }

        Transformation alphaTransformation = new Transformation();
        // Sampling the animation at the current time gives its eased alpha without attaching it to
        // any view; it serves purely as a timing curve.
        mProgressAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), alphaTransformation);
        float alpha = alphaTransformation.getAlpha();

        mInvestProgress.setProgress((int) (pro * alpha));

        if (alpha < 1.0) {
            handler.post(new PostUiRunnable(context) {

                @Override
                public void postRun() {
                    animationProgress(context, false, pro);
                }
            });
        }
    }

    /**
     * Shared between frames of animationProgress; it is replaced on every new render, so a running
     * loop switches to the newest fade.
     */
    Animation mProgressAnimation;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //resultCode = 1001: 完成  1002:继续投资
       if (resultCode == INTENT_RESULT_CODE_INVEST_AGAIN) {
            requestData(true);
        } else if (resultCode == INTENT_RESULT_CODE_FINISH_ALL) {
            finish();
        } else if (resultCode == Activity.RESULT_OK) {
            requestData(true);
        } else if (mProjectDetailInfo != null) {
            proccessProjectData(mProjectDetailInfo);
        }
    }
}
