/*
 * A home-page row for one project that inflates item_home_project into itself and binds its views
 * through ButterKnife. setItemData shows the rate and two right-hand texts according to the
 * section type: 3 current, 2 plan, 1 new user. A click either jumps to the current tab or opens
 * the project detail screen. The click handler reads mProject and casts the Context to Activity,
 * so setItemData must run first and the row must be built with an Activity.
 */
package com.pelmemex.finance.ui.home;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.ProjectsResonse;
import com.pelmemex.finance.core.helper.TabSwitchHelper;
import com.pelmemex.finance.ui.ModulePageManager;
import com.pelmemex.finance.ui.finance.ProjectDetailActivity;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.umeng.analytics.MobclickAgent;

public class HomePageProjectListItem extends LinearLayout{
    private static final String TAG = HomePageProjectListItem.class.getSimpleName();

    @InjectView(R.id.item_rate_title)
    TextView mRateTitle;
    @InjectView(R.id.item_rate_value)
    TextView mRateValue;
    @InjectView(R.id.item_right_up)
    TextView mItemRightUp;
    @InjectView(R.id.item_right_down)
    TextView mItemRightDown;


    private Context mContext;
    private int mProductType;
    /**
     * Set by setItemData and read again when the row is clicked.
     */
    ProjectsResonse.Project mProject;
    private LinearLayout mProjectListContainer;

    public HomePageProjectListItem(Context context) {
        super(context);
        mContext = context;
        initView(null);
    }

    public HomePageProjectListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    /**
     * Inflation and injection must happen here, before setItemData, because setItemData writes
     * straight to the injected TextViews.
     */
    private void initView(AttributeSet attrs){
        inflate(getContext(), R.layout.item_home_project, this);
        ButterKnife.inject(this);

    }

    public void setItemData(ProjectsResonse.Project item,int productType, String currentSign, int noviceCount){

            mProject = item;
            mProductType = productType;

        double addRate = mProject.addAnnualRate; // 加息利率

        // A positive extra rate shows the base rate plus the extra; zero or negative shows the
        // base rate only.
        if(addRate > 0){
            mRateValue.setText(TextFormatUtils.AmountSpanFormatter.buildChangeSpan(mProject.annualRate, addRate, 30, 16, 14));
        }else{
            mRateValue.setText(TextFormatUtils.AmountSpanFormatter.buildPercentSpan(mProject.annualRate, 30, 16));
        }

        if(productType == 3){  // 活期
            // Null or empty currentSign falls back to the default tip string.
            mItemRightDown.setText(TextUtils.isEmpty(currentSign) ? mContext.getString(R.string.home_item_current_tip ) : currentSign);
            // The minimum amount is truncated to int before formatting, so 100.9 is shown as 100.
            mItemRightUp.setText(Html.fromHtml(mContext.getResources().getString(R.string.home_item_project_mininvest,
                    TextFormatUtils.NumberFormatUtils.formatCount((int) mProject.minAmount))));
            mItemRightUp.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.yiyuantou), null, null, null);
        }else if(productType == 2) { // 定期
            // Only project types 1 and 3 set the upper text to the product name; any other type
            // leaves the layout's text.
            if(mProject.productType == 1){
                mItemRightUp.setText(mProject.productName);
            }else if(mProject.productType == 3){
                mItemRightUp.setText(mProject.productName);
            }
            mItemRightDown.setText(mContext.getResources().getString(R.string.home_item_planproject_term, mProject.deadline));
            mItemRightDown.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.time_hui), null, null, null);
        } else if(productType == 1) { // 新手标
            mItemRightUp.setText(Html.fromHtml(mContext.getResources().getString(R.string.home_item_planproject_term, mProject.deadline)));
            // A noviceCount of 0 is shown as 1; any other value passes through unchanged.
            mItemRightDown.setText(mContext.getResources().getString(R.string.home_item_newproject_tip, noviceCount == 0 ? 1 : noviceCount));
            mItemRightUp.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.time), null, null, null);
        }

    }

    /**
     * Current rows switch to tab 0 and open module page 200; all other rows open the detail screen
     * with the id as a string, and new-user rows also log the project's status.
     */
    @OnClick(R.id.ll_home_item_root)
    protected void onclickHomteItem(){

        if(mProductType == 3){ // 活期
            TabSwitchHelper.getInstance().setCurrentTab(0);
            ModulePageManager.showModulePage(200, false);
        }else{
            ProjectDetailActivity.startMe((Activity) mContext, String.valueOf(mProject.id), mProject.productType, mProject.productName, 0);
            if(mProductType == 1){  //  点击新手标列表
                MobclickAgent.onEvent(getContext(), "X01", mProject.status + "");
            }
        }

    }

}
