/*
 * Shows the new-user guide as a ViewPager of four image pages, with a row of dots that tracks the
 * selected page. The adapter builds each page from its drawable id and sends taps and touches to
 * this fragment. Only the last page shows the begin-use view, and tapping its button calls the
 * host's OnFinishGuideListener. Page selection updates the dots through mOnPageChangeListener.
 */
package com.pelmemex.finance.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.utils.base.DensityUtils;
import com.pelmemex.finance.utils.base.LogUtils;

/**
 * 新用户引导Fragment
 */
public class UserGuideFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private final String TAG = UserGuideFragment.class.getSimpleName();

    private boolean mIsFirstShowGuide = false;


    private ViewPager mPager;

    private MyAdapter mAdapter;

    public interface OnFinishGuideListener {
        void onFinishGuide();
    }

    /**
     * Set by the host; while it is null, the begin-use button does nothing.
     */
    private OnFinishGuideListener mListener;



    /**
     * Holds one child per guide page, built by initDot; the tv_dot of child i marks page i.
     */
    private LinearLayout mDotGroup;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_guide, null);
        mAdapter = new MyAdapter();
        // The length of this array sets both the adapter's page count and the dot count, so the
        // two stay equal.
        Object[][] pageRes = getFirstGuideRes();
        mAdapter.guideResId = pageRes;
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // With four pages, any selected page has at most three neighbours, so a limit of 3 keeps
        // every page alive once it has been created.
        mPager.setOffscreenPageLimit(3);
        mPager.setOnPageChangeListener(mOnPageChangeListener);
        mDotGroup = (LinearLayout) view.findViewById(R.id.dot_group);
        initDot(pageRes.length);
        LogUtils.error(TAG, "onCreateView");
        return view;

    }

    /**
     * Adds count dots, each 10dp square with 3dp left and right margins, so neighbours sit 6dp
     * apart. Only the first dot gets the big orange background, so page 0 appears selected before
     * any page change.
     */
    private void initDot(int count) {
        int width = DensityUtils.dpToPx(getActivity(), 10);
        int margin = DensityUtils.dpToPx(getActivity(), 3);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.gravity = Gravity.CENTER;
        params.leftMargin = margin;
        params.rightMargin = margin;
        for (int i = 0; i < count; i++) {
            View dotLinear = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dot_button, null);
            if (i == 0) {
                TextView dotText = (TextView) dotLinear.findViewById(R.id.tv_dot);
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) dotText.getLayoutParams();
                params2.width = width;
                params2.height = width;
                dotText.setLayoutParams(params2);
                dotText.setBackgroundResource(R.drawable.orange_dot_big_background);
            }
            mDotGroup.addView(dotLinear, params);
        }
    }

    /**
     * Gives the dot at checkedIndex the big background and every other dot the small one. Both
     * branches size the dot at 10dp, so only the drawable differs. Each child must be a
     * LinearLayout containing tv_dot.
     */
    private void onSelectedChange(int checkedIndex) {
        int totalDot = mDotGroup.getChildCount();
        for (int i = 0; i < totalDot; i++) {
            LinearLayout drawerlayout = (LinearLayout) mDotGroup.getChildAt(i);
            TextView dot = (TextView) drawerlayout.findViewById(R.id.tv_dot);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot.getLayoutParams();
            if (i == checkedIndex) {
                dot.setBackgroundResource(R.drawable.orange_dot_big_background);
                int bigSize = DensityUtils.dpToPx(getActivity(), 10);
                params.width = bigSize;
                params.height = bigSize;
            } else {
                dot.setBackgroundResource(R.drawable.orange_dot_small_background);
                int smallSize = DensityUtils.dpToPx(getActivity(), 10);
                params.width = smallSize;
                params.height = smallSize;
            }
            dot.setLayoutParams(params);
        }
        mDotGroup.setVisibility(View.VISIBLE);
    }

    public void setFirstShowGuide(boolean isFirstShowGuide) {
        this.mIsFirstShowGuide = isFirstShowGuide;
    }

    public void setOnFinishGuideListener(OnFinishGuideListener listener) {
        this.mListener = listener;
    }

    /**
     * Taps on a guide image only log; the begin-use button notifies the listener if one is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_guide:

            LogUtils.debug(TAG, "onClick");
            break;
        case R.id.btn_begin_use:
            if (this.mListener != null) {
                mListener.onFinishGuide();
            }
            break;

        default:
            break;
        }
    }

    // 第一次开机使用指导获得资源
    private Object[][] getFirstGuideRes() {
        // Each row holds one drawable id; the adapter reads only column 0.
        return new Object[][] { { R.drawable.user_guide_1 }, { R.drawable.user_guide_2 }, { R.drawable.user_guide_3 },
                { R.drawable.user_guide_4 } };
    }

    // 引导圆点资源
    private Object[][] getGuideDotRes() {
        return new Object[][] { { R.drawable.icon_guid_dot1 }, { R.drawable.icon_guid_dot2 }, { R.drawable.icon_guid_dot3 } };
    }

    // 使用指导
    class MyAdapter extends PagerAdapter {

        /**
         * Set from getFirstGuideRes before the pager receives the adapter; while it is null the
         * pager has zero pages.
         */
        Object[][] guideResId;

        Object[][] dotGuideRes;

        boolean isFristShowView = true;

        @Override
        public int getCount() {
            if (guideResId == null) {
                return 0;
            }
            return guideResId.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its inflated view itself, so an identity check is enough.
            return view == object;
        }

        /**
         * Inflates a page, sets its image from column 0 of the row at this position, and adds the
         * page to the pager before returning it as the page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {

           LogUtils.debug(TAG, "instantiateItem position:" + position);
            Object[] pageRes = guideResId[position];
            View layout = getLayoutInflater(null).inflate(R.layout.user_guide_item, null);
            ImageView iv_guide = (ImageView) layout.findViewById(R.id.image_guide);
            iv_guide.setOnClickListener(UserGuideFragment.this);

            // The stored value is a boxed int, so toString followed by parseInt gives back the
            // same resource id.
            iv_guide.setImageResource(Integer.parseInt(pageRes[0].toString()));

            // With four pages only position 3 shows the begin-use view. INVISIBLE on the other
            // pages keeps its layout space, so all pages line up.
            if (position == guideResId.length - 1) {// 最后一页点击立即体验
                layout.findViewById(R.id.view_begin_use).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.btn_begin_use).setOnClickListener(UserGuideFragment.this);
            } else {
                layout.findViewById(R.id.view_begin_use).setVisibility(View.INVISIBLE);
            }

            iv_guide.setOnTouchListener(UserGuideFragment.this);

            ((ViewPager) container).addView(layout);
            return layout;
        }

        /**
         * Removes the same view that instantiateItem added and returned.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the image's normal click handling still
     * reaches onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Only page selection acts; the scroll callbacks are no-ops.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            onSelectedChange(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}
