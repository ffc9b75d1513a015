/*
 * Builds a page from a fixed template and a callback. onCreateView inflates the template, asks the
 * callback for a title and for content, and fills the content area with loading, error, empty and
 * content views; the show methods keep one of these visible at a time. The title bar, the
 * pull-to-refresh view and these state views are kept in fields that later calls read. Show calls
 * made before init finishes are queued as Runnables and replayed once, in order, when init runs.
 * Each non-content state turns pull-to-refresh off, and it is reapplied from a stored flag after
 * content is shown; refresh requests from pulls or taps go back to the callback with a source
 * number.
 */
package com.pelmemex.finance.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.ScreenUtils;
import com.pelmemex.finance.widgets.MTTitleBar;
import com.pelmemex.finance.widgets.pullrefresh.PullScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 基于{@link IBaseViewCallback}回调构建页面的视图容器<br/>
 * 如有需求可以基于这个类去进行扩展
 */
public class MTBaseViewContainer extends SimpleBaseViewContainer {
    private static final String TAG = MTBaseViewContainer.class.getSimpleName();

    private Activity mContext;
    private IBaseViewCallback mBaseViewCallback;

    /**
     * Kept so that titles set before the title bar exists can be applied later by init.
     */
    private CharSequence mTitleBackBtnName, mTitleName, mTitleRightBtnName;

    private View mContentView, mEmptyView;
    private ViewGroup mTopContentView, mBottomContentView;

    private ImageView mImgErrorTip, mImgEmptyTip;

    private Button mBtnErrRefresh;

    private MTTitleBar mMTTitleBar;


    private View mViewLoading,
            mViewError,
            mRootView;

    private TextView mTvErrorTip, mTvEmptyTip;


    /**
     * Set only when the content container holds a view with id layout_base_container; while it is
     * null, every pull-to-refresh method below does nothing.
     */
    private PullScrollView mPullRefreshView;
    /**
     * The wanted pull-to-refresh state, applied by applySupportPullToRefresh when the container is
     * created and again after content is shown.
     */
    private boolean mIsSupportPullToRefresh = false;
    /**
     * Show calls that arrive before init. Each is replayed in arrival order and then removed, so
     * none runs twice.
     */
    private List<Runnable> mDelayInitRunList = new ArrayList<>();
    /**
     * Set true by init. Until then the show methods queue themselves instead of touching views
     * that may not exist yet.
     */
    private boolean mIsInitialized = false;
    /**
     * True only while showContentView has made mContentView visible. The loading, empty and error
     * states clear it, and showErrorView reads it to keep content already on screen.
     */
    private boolean mHaveShowContented = false;
    /**
     * Together with mHaveShowContented, decides whether a later error leaves shown content in
     * place rather than switching to the error view.
     */
    private boolean mNeedErrorToast = true;

    /**
     * Only stores references; no view exists until onCreateView runs.
     */
    public MTBaseViewContainer(Activity activity, IBaseViewCallback callback) {
        this.mContext = activity;
        this.mBaseViewCallback = callback;
    }

    /**
     * Returns null and builds nothing when no callback is set. mRootView and the top and bottom
     * holders are assigned before the title and content steps because onCreateContentContainer
     * looks them up through these fields. init runs on every branch, so queued show calls are
     * replayed after the content views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        if (mBaseViewCallback != null) {

            rootView = inflater.inflate(R.layout.global_base_template, null, false);

            mRootView = rootView;

            ViewGroup mTitleContainer = (ViewGroup) rootView.findViewById(R.id.layout_title);

            mTopContentView = (ViewGroup) rootView.findViewById(R.id.layout_top);
            mBottomContentView = (ViewGroup) rootView.findViewById(R.id.layout_bottom);

            View titleView = onCreateTitle(mTitleContainer);
            // A ViewStub is not added, and a title view the callback already attached to a parent
            // is left where it is, since adding a view that has a parent would throw.
            if (titleView != null && !(titleView instanceof ViewStub)) {
                if (titleView.getParent() == null) {
                    mTitleContainer.addView(titleView);
                }
            }


            // The callback may return its own container; otherwise the default path builds the
            // state views. In either case a layout_base_container view inside the result, if there
            // is one, becomes the pull-to-refresh view.
            View outsideContentContainer = onCreateContentContainer(inflater, (ViewGroup) rootView.findViewById(R.id.page_container), savedInstanceState);
            if (outsideContentContainer == null) {
                init(rootView);
            } else {
                View baseContentContainer = outsideContentContainer.findViewById(R.id.layout_base_container);
                if (baseContentContainer == null) {
                    init(rootView);
                } else {
                    mPullRefreshView = (PullScrollView) baseContentContainer;
                    // Applying the stored flag here lets pull-to-refresh start in the state set by
                    // setSupportPullToRefresh before creation.
                    applySupportPullToRefresh();
                    init(rootView);
                }
            }
        }
        return rootView;
    }


    private void init(View rootView) {
        // Set before the replay loop so that replayed calls run directly instead of adding to the
        // list while it is being iterated.
        mIsInitialized = true;
        for (Iterator iterator = mDelayInitRunList.iterator(); iterator.hasNext(); ) {
            ((Runnable) iterator.next()).run();
            iterator.remove();
        }
        // Stored titles are reapplied only when non-empty, so a null or empty value set earlier
        // leaves the bar's own text.
        if (mMTTitleBar != null) {
            if (!TextUtils.isEmpty(mTitleBackBtnName)) {
                mMTTitleBar.setBackText(mTitleBackBtnName);
            }
            if (!TextUtils.isEmpty(mTitleName)) {
                mMTTitleBar.setTitle(mTitleName);
            }
            if (!TextUtils.isEmpty(mTitleRightBtnName)) {
                mMTTitleBar.setRightBtnText(mTitleRightBtnName);
            }
        }
        // onInit is reached only on the default path, where mContentView comes from
        // onCreateContentView. A callback that supplied its own container does not get it, and it
        // is also skipped when onCreateContentView returned null.
        if (mContentView != null) {
            mBaseViewCallback.onInit(rootView);
        }
    }

    /**
     * A null result from the callback gets a default MTTitleBar, and an MTTitleBar from the
     * callback is reused. Any other view leaves mMTTitleBar null, which makes the title setters
     * below do nothing. On either kind of bar the left item finishes the activity.
     */
    public View onCreateTitle(ViewGroup parentView) {
        View titleView = mBaseViewCallback.onCreateTitle(parentView);
        if (titleView == null) {
            mMTTitleBar = new MTTitleBar(mContext);
            titleView = mMTTitleBar;
        } else if (titleView instanceof MTTitleBar) {
            mMTTitleBar = (MTTitleBar) titleView;
        }
        if (mMTTitleBar != null) {
            MTTitleBar mtTitleBar = mMTTitleBar;
            mtTitleBar.findViewById(R.id.titlebar_tv_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.finish();
                }
            });
        }
        return titleView;
    }

    /**
     * The default path runs only when the callback returns no container. The top outside view is
     * created first, then a scroll or plain content layout is inflated depending on
     * needParentPullScrollView, the error, empty and content views are added to its layout_main,
     * and the bottom outside view is created last.
     */
    public View onCreateContentContainer(LayoutInflater inflater, ViewGroup parentView,
                                         Bundle savedInstanceState) {
        View mContainer = mBaseViewCallback.onCreateContentContainer(inflater, parentView,
                savedInstanceState);
        if (mContainer == null) {
            mBaseViewCallback.onCreateOutsideContentView(IBaseViewCallback.ContentViewType.contentTopView, inflater, mTopContentView, savedInstanceState);
            View pullScrollView;
            ViewGroup contentLayout = (ViewGroup) mRootView.findViewById(R.id.layout_content);
            if (mBaseViewCallback.needParentPullScrollView()) {
                pullScrollView = mContext.getLayoutInflater().inflate(R.layout.global_view_scrollview_content, null);
            } else {
                pullScrollView = mContext.getLayoutInflater().inflate(R.layout.global_view_content_main, null);
            }
            contentLayout.addView(pullScrollView, new FrameLayout.LayoutParams(-1, -1));
            mContainer = pullScrollView;
            contentLayout = (ViewGroup) mContainer.findViewById(R.id.layout_main);
            mViewLoading = contentLayout.findViewById(R.id.layout_loaing);
            mViewLoading.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams;
            View errorView;
            // Comparing the child count before and after createErrorView shows whether the
            // callback already added its view. The error view is added only when the count is
            // unchanged, so it is never added twice.
            int childCount = contentLayout.getChildCount();
            errorView = mBaseViewCallback.createErrorView(contentLayout);
            if (errorView == null) {
                errorView = inflater.inflate(R.layout.global_error_view, null);
            }
            if (contentLayout.getChildCount() == childCount) {
                contentLayout.addView(errorView);
            }
            layoutParams = new LinearLayout.LayoutParams(-1, -1);
            layoutParams.gravity = 16;
            errorView.setLayoutParams(layoutParams);
            mViewError = errorView;

            mTvErrorTip = (TextView) mViewError.findViewById(R.id.tv_error_tip);
            mImgErrorTip = (ImageView) mViewError.findViewById(R.id.img_loading_err);
            mBtnErrRefresh = (Button) mViewError.findViewById(R.id.btn_error_refresh);
            // The retry button and the default empty view below both report source 0 to
            // onRefreshData, which separates taps from pull refreshes, which report 1.
            mBtnErrRefresh.setOnClickListener(mOnClickErrorListener);

            mViewError.setVisibility(View.GONE);
            View emptyView;
            int count = contentLayout.getChildCount();
            emptyView = mBaseViewCallback.createEmptyView(contentLayout);
            // Only the default empty view fills mTvEmptyTip and mImgEmptyTip. With a custom empty
            // view they stay null, and showEmptyView leaves its text and image alone.
            if (emptyView == null) {
                View emptyContainer = inflater.inflate(R.layout.global_empty_view, null);
                emptyContainer.setOnClickListener(mOnClickErrorListener);
                emptyView = emptyContainer;
                mTvEmptyTip = (TextView) emptyView.findViewById(R.id.tv_error_tip);
                mImgEmptyTip = (ImageView) emptyView.findViewById(R.id.img_loading_err);
            }

            layoutParams = new LinearLayout.LayoutParams(-1, -1);
            layoutParams.gravity = 16;
            emptyView.setLayoutParams(layoutParams);
            if (contentLayout.getChildCount() == count) {
                contentLayout.addView(emptyView);
            }
            mEmptyView = emptyView;
            mEmptyView.setVisibility(View.GONE);

            View contentContainer = onCreateContentView(inflater, (ViewGroup) contentLayout,
                    savedInstanceState);
            mContentView = contentContainer;
            // A content view the callback already attached is not added again; otherwise it is
            // added to layout_main.
            if (mContentView != null && mContentView.getParent() == null) {
                contentLayout.addView(mContentView, new LinearLayout.LayoutParams(-1, -1, -1.0F));
            }

            mBaseViewCallback.onCreateOutsideContentView(IBaseViewCallback.ContentViewType.contentBottomView, inflater, mBottomContentView,
                    savedInstanceState);
        }
        return mContainer;
    }


    public View onCreateContentView(LayoutInflater inflater, ViewGroup parentView,
                                    Bundle savedInstanceState) {
        return mBaseViewCallback.onCreateContentView(inflater, parentView, savedInstanceState);
    }

    private View.OnClickListener mOnClickErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefreshData(0);
        }
    };

    @Override
    public void showLoadingView() {
        showLoadingView(true);
    }

    /**
     * Queued until init if needed. forceHideTop hides the top and bottom outside views, and the
     * no-argument form passes true.
     */
    @Override
    public void showLoadingView(final boolean forceHideTop) {
        if (!mIsInitialized) {
            mDelayInitRunList.add(new Runnable() {
                public void run() {
                    showLoadingView(forceHideTop);
                }
            });
            return;
        }
        disablePullToRefresh();
        mViewLoading.setVisibility(View.VISIBLE);
        mViewError.setVisibility(View.GONE);
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
            mHaveShowContented = false;
        }
        mTopContentView.setVisibility(forceHideTop ? View.GONE : View.VISIBLE);
        mBottomContentView.setVisibility(forceHideTop ? View.GONE : View.VISIBLE);
        LogUtils.error(TAG, "showLoadingView " + mViewLoading);
    }


    @Override
    public void showErrorView(String tip) {
        showErrorView(tip, R.drawable.loading_error_bg);
    }

    @Override
    public void showErrorView(String tip, int imgResId) {
        showErrorView(true, tip, imgResId);
    }

    @Override
    public void showEmptyView(String tip) {
        showEmptyView(tip, R.drawable.ic_data_empty);
    }

    @Override
    public void showEmptyView(String tip, int imgResId) {
        showEmptyView(true, tip, imgResId);
    }

    /**
     * Uses the same queuing as the other show methods. An imgResId of -1 hides the image, so
     * showEmptyView() shows no picture, and a null or empty tip becomes the common no-data string.
     */
    @Override
    public void showEmptyView(boolean forceHideTop, String tip, int imgResId) {
        if (!mIsInitialized) {
            final String finalTip = tip;
            mDelayInitRunList.add(new Runnable() {
                public void run() {
                    showEmptyView(forceHideTop, finalTip, imgResId);
                }
            });
            return;
        }
        if (mContentView != null) {

            mContentView.setVisibility(View.GONE);
            mHaveShowContented = false;
        }
        mTopContentView.setVisibility(forceHideTop ? View.GONE : View.VISIBLE);
        mBottomContentView.setVisibility(forceHideTop ? View.GONE : View.VISIBLE);
        mViewError.setVisibility(View.GONE);
        mViewLoading.setVisibility(View.GONE);
        disablePullToRefresh();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        if (mImgEmptyTip != null) {
            if (imgResId == -1) {
                mImgEmptyTip.setVisibility(View.GONE);
            } else {
                mImgEmptyTip.setImageResource(imgResId);
                mImgEmptyTip.setVisibility(View.VISIBLE);
            }
        }
        if (mTvEmptyTip != null) {
            if (TextUtils.isEmpty(tip)) {
                tip = mContext.getString(R.string.common_err_nodata);
            }
            mTvEmptyTip.setText(tip);
        }
    }

    @Override
    public void showEmptyView() {
        showEmptyView(null, -1);
    }

    public void setNeedErrorToast(boolean needErrorToast) {
        mNeedErrorToast = needErrorToast;
    }

    /**
     * Once content has been shown and the toast flag is on, an error returns early and leaves the
     * content and its visibility unchanged. Otherwise the gray text color resource is passed on.
     */
    @Override
    public void showErrorView(boolean forceHideTop, String tip, int imgResId) {
        if (mNeedErrorToast && mHaveShowContented) {
            if (mContentView != null && mContentView.isShown() && TextUtils.isEmpty(tip)) {
                mContext.getString(R.string.common_err_loading_retry_tip4);
            }
            return;
        }
        showErrorView(forceHideTop, tip, imgResId,
                mContext.getResources().getColor(R.color.app_text_gray));
    }

    /**
     * Returns at once if the activity is finishing, even before queuing. Unlike the empty view,
     * only a null tip is replaced with the default loading-error string; an empty string is shown
     * as it is. An imgResId of -1 hides the error image.
     */
    public void showErrorView(boolean forceHideTop, String tip, int imgResId, final int textColor) {
        if (mContext.isFinishing()) {
            return;
        }
        if (!mIsInitialized) {
            final String finalTip = tip;
            mDelayInitRunList.add(new Runnable() {
                public void run() {
                    showErrorView(forceHideTop, finalTip, imgResId, textColor);
                }
            });
            return;
        }
        // Stopping the scroll first ends any pull motion before pull-to-refresh is disabled and
        // the error view replaces the content.
        if (mPullRefreshView != null) {
            mPullRefreshView.stopScroll();
        }
        disablePullToRefresh();
        mViewError.setVisibility(View.VISIBLE);
        mViewLoading.setVisibility(View.GONE);
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
            mHaveShowContented = false;
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        mTopContentView.setVisibility(forceHideTop ? View.GONE : View.VISIBLE);
        mBottomContentView.setVisibility(forceHideTop ? View.GONE : View.VISIBLE);
        if (tip == null) {
            tip = mContext.getString(R.string.common_err_loading_tip);
        }
        if (mImgErrorTip != null) {
            if (imgResId == -1) {
                mImgErrorTip.setVisibility(View.GONE);
            } else {
                mImgErrorTip.setImageResource(imgResId);
                mImgErrorTip.setVisibility(View.VISIBLE);
            }
        }
        mTvErrorTip.setText(tip);
        LogUtils.error(TAG, "showErrorView");
    }

    /**
     * Also skipped while the activity is finishing. This is the only method that sets
     * mHaveShowContented, and it does so only when a content view exists.
     */
    @Override
    public void showContentView() {
        if (mContext.isFinishing()) {
            return;
        }
        if (!mIsInitialized) {
            mDelayInitRunList.add(new Runnable() {
                public void run() {
                    showContentView();
                }
            });
            return;
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
            mHaveShowContented = true;
        }
        mBottomContentView.setVisibility(View.VISIBLE);
        mTopContentView.setVisibility(View.VISIBLE);
        mViewError.setVisibility(View.GONE);
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        mViewLoading.setVisibility(View.GONE);
        // The loading, empty or error state turned pull-to-refresh off. The stored flag is
        // restored about one millisecond later through the view's message queue rather than
        // inline.
        if (mPullRefreshView != null) {
            mPullRefreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applySupportPullToRefresh();
                }
            }, 1L);
        }
        LogUtils.error(TAG, "showContentView " + mContentView);
    }

    /**
     * Checks only the content view's own visibility flag, and returns false when no content view
     * exists.
     */
    @Override
    public boolean isShowContentView() {
        if (mContentView == null || mContentView.getVisibility() != View.VISIBLE) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isShowLoadingView() {
        if (mViewLoading.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }


    /**
     * Sets the refresh listener so that pulls reach onRefreshData with source 1.
     * disablePullToRefresh leaves the listener in place and only turns off pulling and the header.
     */
    @Override
    public void enablePullToRefresh() {
        if (mPullRefreshView != null) {
            mPullRefreshView.setRefreshPull(true);
            mPullRefreshView.setShowRefresh(true);
            mPullRefreshView.setOnRefreshListener(mRefreshListener);
            mPullRefreshView.requestLayoutUpdate();
        }
    }

    @Override
    public void disablePullToRefresh() {
        if (mPullRefreshView != null) {
            mPullRefreshView.setRefreshPull(false);
            mPullRefreshView.setShowRefresh(false);
            mPullRefreshView.requestLayoutUpdate();
        }
    }

    private PullScrollView.OnRefreshListener mRefreshListener = new PullScrollView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            onRefreshData(1);
        }
    };

    /**
     * Forwards the number unchanged: 0 from the error retry button or the default empty view, 1
     * from a pull.
     */
    public void onRefreshData(int number) {
        mBaseViewCallback.onRefreshData(number);
    }

    /**
     * Compares the pull view's state with the constant 4, and is false when there is no pull view.
     */
    @Override
    public boolean isRefreshing() {
        return mPullRefreshView != null
                && mPullRefreshView
                .getRefreshState() == 4;
    }

    @Override
    public void refreshComplete() {
        if (mPullRefreshView != null) {
            mPullRefreshView.stopRefresh();
        }
    }

    @Override
    public void setSupportPullToRefresh(boolean supportPullToRefresh) {
        mIsSupportPullToRefresh = supportPullToRefresh;
    }

    /**
     * Called on creation and after each showContentView, so a change to the flag takes effect at
     * the next of these and not at once.
     */
    @Override
    public void applySupportPullToRefresh() {
        if (mIsSupportPullToRefresh) {
            enablePullToRefresh();
        } else {
            disablePullToRefresh();
        }
    }

    /**
     * userMode is passed to autoRefresh unchanged; nothing happens when there is no pull view.
     */
    @Override
    public void doPullRefresh(boolean userMode) {
        if (mPullRefreshView != null) {
            mPullRefreshView.autoRefresh(userMode);
        }
    }

    @Override
    public void setOnPullEventListener(PullScrollView.PullStateListener listener) {
        if (mPullRefreshView != null) {
            mPullRefreshView.setOnPullEventListener(listener);
        }
    }


    /**
     * 保持"返回"标题和居中标题左右对称
     */
    private void amendTitleWidth() {
        if (mMTTitleBar != null) {
            TextView leftTextView = (TextView) mMTTitleBar.findViewById(R.id.titlebar_tv_left);
            TextView centerTextView = (TextView) mMTTitleBar.findViewById(R.id.titlebar_tv_center);
            if (leftTextView != null && centerTextView != null) {
                leftTextView.measure(0, 0);
                float leftWidth = leftTextView.getMeasuredWidth();
                centerTextView
                        .setMaxWidth((int) (ScreenUtils.getScreenWidth(MTApplication.getInstance())
                                - leftWidth * 2F));
            }
        }
    }

    @Override
    public MTTitleBar getTitleBar() {
        return mMTTitleBar;
    }

    @Override
    public PullScrollView getPullScrollView() {
        return mPullRefreshView;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * Stores the value even when no bar exists so that init can apply it; a null title is shown as
     * an empty string.
     */
    @Override
    public void setTitle(CharSequence titleName) {
        mTitleName = titleName;
        if (mMTTitleBar != null) {
            mMTTitleBar.setTitle(titleName == null ? "" : titleName);
        }
    }

    @Override
    public void setBackTitleText(CharSequence text) {
        mTitleBackBtnName = text;
        if (mMTTitleBar != null) {
            mMTTitleBar.setBackText(text == null ? "" : text);
        }
    }

    @Override
    public void setRightTitleText(CharSequence text) {
        mTitleRightBtnName = text;
        if (mMTTitleBar != null) {
            mMTTitleBar.setRightBtnText(text == null ? "" : text);
        }
    }

    /**
     * Reaches only the right item of an MTTitleBar. The listener is not stored, so a call made
     * before the bar exists has no effect.
     */
    @Override
    public void setRightOnClickListener(View.OnClickListener listener) {
        if (mMTTitleBar != null) {
            mMTTitleBar.findViewById(R.id.titlebar_tv_right).setOnClickListener(listener);
        }
    }
}
