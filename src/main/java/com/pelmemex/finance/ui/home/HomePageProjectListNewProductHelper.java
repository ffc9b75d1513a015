/*
 * Builds the home page's new-user section for a single project. createListUI first clears the
 * container, then adds a title row, a sign-up promo view for logged-out users, one project row
 * with a divider, and, for new-product sections, a bottom view for logged-in users who are not
 * new. Because it clears first, calling it again replaces the section rather than duplicating it.
 * setProjectListData never sets mNoviceCount or mCurrentSign, so the row receives 0 and null; a
 * new-user row shows that 0 as 1.
 */
package com.pelmemex.finance.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.ProjectsResonse;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.helper.TabSwitchHelper;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.MainActivity;
import com.pelmemex.finance.ui.ModulePageManager;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.ui.user.register.SetPhoneNumActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页新手特权列表
 *
 */
public class HomePageProjectListNewProductHelper {
    private static final String TAG = HomePageProjectListNewProductHelper.class.getSimpleName();

    private Context mContext;
    private LinearLayout mProjectListContainer;
    private int mDivideHeight = 10;
    /**
     * Passed when launching the registration screen so its result can be told apart.
     */
    private static final int REQUEST_CODE_REGISTER = 1;// request code

    private int mNoviceCount;
    private String mCurrentSign;
    private String mWebUrl;

    public static final int TYPE_NEW_PRODUCT = 1;
    public static final int TYPE_PLAN_PRODUCT = 2;
    public static final int TYPE_CURRENT_PRODUCT = 3;

    private int mHomeProductType;
    /**
     * Holds one project, not a list.
     */
    ProjectsResonse.Project mProjects;

    public HomePageProjectListNewProductHelper(Context context) {
        mContext = context;
    }

    public void setProjectListData(LinearLayout container, ProjectsResonse.Project projects,
                                   String webUrl, int homeProductType){

        mProjectListContainer = container;
        mProjects = projects;
        mHomeProductType = homeProductType;
        mWebUrl = webUrl;
        createListUI();
    }

    public void createListUI() {

        // Clearing here makes repeated calls replace the section instead of stacking copies.
        mProjectListContainer.removeAllViews();
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_title, null);
        processItemTitle(itemView);
        mProjectListContainer.addView(itemView);

        // The promo view with its sign-up button is added only while the user is logged out.
        if(!AccountManager.getInstance().isLoggedIn()){
            View pullDownView = LayoutInflater.from(mContext).inflate(R.layout.item_home_new_product, null);
            processHomeNewProduct(pullDownView);
            mProjectListContainer.addView(pullDownView);
        }

        HomePageProjectListItem item = new HomePageProjectListItem(mContext);
        item.setItemData(mProjects,mHomeProductType, mCurrentSign, mNoviceCount);
        mProjectListContainer.addView(item);

        // The divider is added after the single row every time, even though no other row follows.
        TextView view = new TextView(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(params);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.divider));

        mProjectListContainer.addView(view);

        // The bottom view needs a new-product section, a logged-in user, non-null user info and a
        // user not flagged as new, which is the reverse of the list helper's new-user condition.
        if(mHomeProductType == TYPE_NEW_PRODUCT) {
            if(AccountManager.getInstance().isLoggedIn()){
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                if(userInfo != null && !userInfo.userBasicInfo.isNewUser){
                    View bottomView = LayoutInflater.from(mContext).inflate(R.layout.item_home_project_bottom, null);
                    mProjectListContainer.addView(bottomView);
                }
            }
        }
    }

    /**
     * Sets two listeners: the button opens registration, and a tap anywhere else on the promo view
     * opens the new-user gift web page.
     */
    private void processHomeNewProduct(View pullDownView) {

        final Button pullDown = (Button) pullDownView.findViewById(R.id.newProductPullDown);
        pullDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MobclickAgent.onEvent(mContext, "Z18");
                // The cast requires this helper to be built with a MainActivity as its Context.
                SetPhoneNumActivity.startMe((MainActivity) mContext, REQUEST_CODE_REGISTER);
            }
        });

        pullDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MobclickAgent.onEvent(mContext, "L05");
                // The analytics event is logged before this check, so with a null base URL a tap
                // is counted but opens nothing; otherwise the page URL is the base plus the novice
                // path.
                if(mWebUrl == null){
                    return;
                }
                WebActivity.startMe(mContext, "新手好礼", mWebUrl + ServerUrls.WebPageUrls.noviceUrl);

            }
        });
    }


    private void processItemTitle(View titleView) {

        TextView mItemName = (TextView)titleView.findViewById(R.id.item_name);
        TextView mItemCount = (TextView)titleView.findViewById(R.id.item_count);

        mItemCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // New-product sections open the same gift page as the promo view; any other type
                // switches to tab 1 and opens module page 200.
                if(mHomeProductType == TYPE_NEW_PRODUCT){
                    if(mWebUrl == null){
                        return;
                    }
                    WebActivity.startMe(mContext, "新手好礼", mWebUrl + ServerUrls.WebPageUrls.noviceUrl);
                }else{
                    TabSwitchHelper.getInstance().setCurrentTab(1);
                    ModulePageManager.showModulePage(200, false);
                }
            }
        });

        // Only the new-product type sets a name and icon here.
        switch (mHomeProductType){
            case TYPE_NEW_PRODUCT:
                mItemName.setText(mContext.getString(R.string.home_item_new_title));
                mItemName.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.home_icon_newer)
                        , null, null, null);
                break;
        }

        // For new-product sections the link uses the icon background with empty text; it is hidden
        // when logged out and visible when logged in.
        if(mHomeProductType == TYPE_NEW_PRODUCT) {
            if(!AccountManager.getInstance().isLoggedIn()){
                mItemCount.setVisibility(View.GONE);
                mItemCount.setBackgroundResource(R.drawable.home_icon_jiu);
                mItemCount.setText("");
            }else{
                mItemCount.setVisibility(View.VISIBLE);
                mItemCount.setBackgroundResource(R.drawable.home_icon_jiu);
                mItemCount.setText("");
            }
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
