/*
 * Custom LinearLayout that shows one home-page product row. Each constructor inflates the row
 * layout into the view itself and binds its children. setItemData fills the rate text and, for
 * plan products, the name, term and invest progress. A click then opens either the investment tab
 * or the product detail page, depending on the type given to setItemData. setItemData must run
 * before any click, because the handler reads mProject and mProductType.
 */
package com.pelmemex.finance.ui.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

/**
 * 标的信息
 */
public class HomePageProjectArrListItem extends LinearLayout {
    private static final String TAG = HomePageProjectArrListItem.class
            .getSimpleName();
    @InjectView(R.id.item_rate_title)
    TextView mRateTitle;
    @InjectView(R.id.item_rate_value)
    TextView mRateValue;
    @InjectView(R.id.item_right_up)
    TextView mItemRightUp;
    @InjectView(R.id.item_right_down)
    TextView mItemRightDown;

    private LinearLayout mProjectListContainer;
    /**
     * Set by setItemData and null before it; the click handler dereferences it.
     */
    ProjectsResonse.Project mProject;
    /**
     * 产品类型
     */
    private int mProductType;
    private Context mContext;

    public HomePageProjectArrListItem(Context context) {
        super(context);
        this.mContext = context;
        initView(null);
    }

    public HomePageProjectArrListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views as children, which is what
        // lets ButterKnife.inject(this) find them.
        inflate(getContext(), R.layout.item_home_project_arrlist, this);
        ButterKnife.inject(this);

    }

    @InjectView(R.id.progressbar_investment)
    ProgressBar progressbar;
    @InjectView(R.id.tv_progress_value)
    TextView progressValue;

    public void setItemData(ProjectsResonse.Project item, int type, String mWebUrl, int noviceCount) {
        mProject = item;
        mProductType = type;

        // 加息利率
        double increaseRate = mProject.addAnnualRate;
        // A positive extra rate builds a span with both rates, for example 8 and 1; an extra rate
        // of 0 or less shows only the base rate as a percent.
        if (increaseRate > 0) {
            mRateValue.setText(TextFormatUtils.AmountSpanFormatter
                    .buildChangeSpan(mProject.annualRate, increaseRate, 30, 16, 14));
        } else {
            mRateValue.setText(TextFormatUtils.AmountSpanFormatter
                    .buildPercentSpan(mProject.annualRate, 30, 16));
        }

        // 计划类产品(哪里投资)
        if (type == 2) {
            // Fires an analytics event each time a plan row is bound, not when it is clicked.
            MobclickAgent.onEvent(getContext(), "DT01");
            // Product types 1 and 3 set the name; any other product type leaves the previous text.
            if (mProject.productType == 1) {
                mItemRightUp.setText(mProject.productName);
            } else if (mProject.productType == 3) {
                mItemRightUp.setText(mProject.productName);
            }
            // 描述
            mItemRightDown.setText(mContext.getResources().getString(R.string.home_item_planproject_term,mProject.deadline));

            mItemRightDown.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.time_hui),
                    null, null, null);
            // The cast truncates the schedule, so 99.9 becomes 99 and is shown as "99%".
            progressbar.setProgress((int) mProject.investSchedule);
            progressValue.setText((int) mProject.investSchedule + "%");
        }

    }

    /**
     * 首页标的点击事件
     */
    @OnClick(R.id.ll_home_item_root)
    protected void onclickHomteItem() {
        // Type 3 switches to tab index 0 and shows module page 200 instead of opening a detail
        // page.
        if (mProductType == 3) { // "活期宝"
            MobclickAgent.onEvent(getContext(), "X02",
                    "" + mProject.status);
            TabSwitchHelper.getInstance().setCurrentTab(
                    0);
            ModulePageManager.showModulePage(
                    200, false);
        } else {
            // The context is cast to Activity, so a row built with a non-Activity context throws
            // ClassCastException on click.
            ProjectDetailActivity.startMe(
                    (Activity) mContext, String
                            .valueOf(mProject.id),
                    mProject.productType,
                    mProject.productName, 0);

            // 数据统计
            if (mProductType == 2) { // 哪里投资


                // The event label is the project's status turned into text.
                MobclickAgent.onEvent(getContext(), "X03",
                        "" + mProject.status);
            } else if (mProductType == 3) {
                MobclickAgent.onEvent(getContext(), "X02",
                        "" + mProject.status);
            }
        }
    }

}
