/*
 * Builds one product section of the home page inside a LinearLayout supplied by the caller. The
 * section has a title row, one row per project with a one-pixel divider between rows, and, for
 * plan products, an optional bottom view. setProjectListData stores every input in fields and then
 * calls createListUI, which reads only those fields, so setProjectListData must run first.
 * createListUI only appends to the container and never clears it, so each call adds a further full
 * copy of the section.
 */
package com.pelmemex.finance.ui.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.ProjectsResonse;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.helper.TabSwitchHelper;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.ModulePageManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 首页列表项
 *
 */
public class HomePageProjectListHelper {
    private static final String TAG = HomePageProjectListHelper.class.getSimpleName();

    private Context mContext;
    private LinearLayout mProjectListContainer;
    private int mDivideHeight = 10;


    /**
     * Total shown in the title's "more" link; zero or a negative value hides the link.
     */
    private int mCount;
    private int mNoviceCount;
    /**
     * Passed unchanged to every row; current-product rows show it as their lower right text.
     */
    private String mCurrentSign;
    private String mWebUrl;

    public static final int TYPE_NEW_PRODUCT = 1;
    public static final int TYPE_PLAN_PRODUCT = 2;
    public static final int TYPE_CURRENT_PRODUCT = 3;

    /**
     * One of the TYPE_ constants; it chooses the row class, the title text and icon, and whether
     * the bottom view is added.
     */
    private int mHomeProductType;
    ArrayList<ProjectsResonse.Project> mProjects;

    public HomePageProjectListHelper(Context context) {
        mContext = context;
    }

    public void setProjectListData(LinearLayout container, ArrayList<ProjectsResonse.Project> projects,
                                   String webUrl, int noviceCount, String sign, int homeProductType, int count){

        mProjectListContainer = container;
        mProjects = projects;
        mHomeProductType = homeProductType;
        mCount = count;
        mNoviceCount = noviceCount;
        mCurrentSign = sign;
        mWebUrl = webUrl;
        createListUI();
    }

    public void createListUI() {

        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_title, null);
        processItemTitle(itemView);
        mProjectListContainer.addView(itemView);

        for (int i = 0; i < mProjects.size(); i++) {
            ProjectsResonse.Project project = mProjects.get(i);
            // Plan products use HomePageProjectArrListItem and every other type uses
            // HomePageProjectListItem; both receive the same four values.
            if (mHomeProductType == TYPE_PLAN_PRODUCT) {
                HomePageProjectArrListItem arrItem = new HomePageProjectArrListItem(mContext);
                arrItem.setItemData(project, mHomeProductType, mCurrentSign, mNoviceCount);

                mProjectListContainer.addView(arrItem);
            }else{
                HomePageProjectListItem item = new HomePageProjectListItem(mContext);
                item.setItemData(project, mHomeProductType, mCurrentSign, mNoviceCount);

                mProjectListContainer.addView(item);
            }

            // Dividers go only between rows: with three projects one follows index 0 and one
            // follows index 1, so there are two, and an empty list adds none.
            if (i != mProjects.size() - 1) {
                TextView view = new TextView(mContext);
                // The height is 1 in raw pixels, not dp.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(params);
                view.setBackgroundColor(mContext.getResources().getColor(R.color.divider));

                mProjectListContainer.addView(view);
            }
        }

        // The bottom view appears for plan sections when the user is logged out, or logged in and
        // flagged as a new user; a logged-in user whose user info is null gets none.
        if(mHomeProductType == TYPE_PLAN_PRODUCT){
            if(!AccountManager.getInstance().isLoggedIn()){
                View bottomView = LayoutInflater.from(mContext).inflate(R.layout.item_home_project_bottom, null);
                mProjectListContainer.addView(bottomView);
            }else{
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                if(userInfo != null && userInfo.userBasicInfo.isNewUser){
                    View bottomView = LayoutInflater.from(mContext).inflate(R.layout.item_home_project_bottom, null);
                    mProjectListContainer.addView(bottomView);
                }
            }
        }
    }


    /**
     * Fills the title row. Name and icon are set only for plan and current types, so a new-product
     * title keeps the layout's defaults.
     */
    private void processItemTitle(View titleView) {

        TextView mItemName = (TextView)titleView.findViewById(R.id.item_name);
        TextView mItemCount = (TextView)titleView.findViewById(R.id.item_count);

        mItemCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any click on the link switches to tab index 1 and opens module page 200; the
                // analytics event is sent only for plan sections.
                TabSwitchHelper.getInstance().setCurrentTab(1);
                ModulePageManager.showModulePage(200, false);
                if(mHomeProductType == TYPE_PLAN_PRODUCT){
                    MobclickAgent.onEvent(mContext, "X04");  // 点击“查看更多”
                }
            }
        });

        switch (mHomeProductType){
            case TYPE_PLAN_PRODUCT:
                mItemName.setText(mContext.getString(R.string.home_item_plan_title));
                mItemName.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.home_icon_dingqi)
                        , null, null, null);
                break;
            case TYPE_CURRENT_PRODUCT:
                mItemName.setText(mContext.getString(R.string.home_item_current_title));
                mItemName.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.home_icon_huoqi)
                        , null, null, null);
                break;
        }

        if(mCount > 0){
            mItemCount.setVisibility(View.VISIBLE);
            // The count is formatted into an HTML string resource, so mCount 5 fills that
            // resource's placeholder with 5 before the markup is parsed.
            mItemCount.setText(Html.fromHtml(mContext.getString(R.string.home_item_title_more, mCount)));
        }else{
            mItemCount.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the section type to its title string; a type outside the three constants yields an
     * empty string.
     */
    private String getTitle(){
        String text = "";
        switch (mHomeProductType){
            case TYPE_NEW_PRODUCT:
                text =  mContext.getString(R.string.home_item_new_title);
                break;
            case TYPE_PLAN_PRODUCT:
                text =  mContext.getString(R.string.home_item_plan_title);
                break;
            case TYPE_CURRENT_PRODUCT:
                text =  mContext.getString(R.string.home_item_current_title);
                break;
        }

        return text;
    }
}
