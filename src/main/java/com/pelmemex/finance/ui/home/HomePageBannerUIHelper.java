package com.pelmemex.finance.ui.home;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.ImageInfo;
import com.pelmemex.finance.setting.AppStorage;
import com.pelmemex.finance.ui.home.adapter.ImagePagerAdapter;
import com.pelmemex.finance.utils.base.FileCacheUtil;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.executor.TaskExecutorFactory;
import com.pelmemex.finance.widgets.ADScrollPager.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/***
 * desc : 主页banner的显示帮助类
 */
public class HomePageBannerUIHelper {

    private static final String     TAG = HomePageBannerUIHelper.class.getSimpleName();
    private Context                 mContext;
    private Handler                 mHandler = new Handler();
    private static DisplayImageOptions mOptions =
            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();


    /**
     * 广告栏自动滚动间隔
     */
    private static final long INTERVAL_TIME = 3000;
    /**
     * Looping and dots need more than this many images, so one image stays still.
     */
    private static final int BOUND_SCROLL_IMAGE_SIZE = 0x01;
    private LinearLayout            mDotContainer;
    private TextView mAmountText;
    private ImagePagerAdapter mAdapter;

    private int mCurSelected;

    public HomePageBannerUIHelper(Context context){
        this.mContext  = context;
    }

    /**
     * desc : 初始化广告栏缓存的数据
     */
    public void initBannerImageData(AutoScrollViewPager viewPager,LinearLayout dotLayout){
        mDotContainer  = dotLayout;
        mAdapter = new ImagePagerAdapter(mContext);
        // Provisional; updateCacheImageUI resets looping once the real image count is known.
        mAdapter.setInfiniteLoop(true);
        viewPager.setAdapter(mAdapter);
        viewPager.setInterval(INTERVAL_TIME);
        viewPager.startAutoScroll();
        viewPager.setOnPageChangeListener(mOnPageChangeListener);
        // Loads the cache only after the pager and adapter are wired, since the callback uses
        // both.
        initDefaultBannerImage();
    }

    /**
     * desc : 初始化广告栏默认图片
     */
    private void initDefaultBannerImage(){

        TaskExecutorFactory.getExecutor(0).execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ImageInfo> infos;
                try{
                    // A read failure leaves the banner unchanged; a null result falls through to
                    // the default image.
                    infos = (ArrayList<ImageInfo>)FileCacheUtil.readObject(AppStorage.getHomeInfoFile());
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                // Views may only be touched on the main thread, so the result is posted back to
                // it.
                mHandler.post(new PostUiRunnable(mContext) {
                    @Override
                    public void postRun() {
                        updateCacheImageUI(infos);
                    }
                });
            }
        });
    }

    public void updateCacheImageUI(ArrayList<ImageInfo> infos){

        // Example: 3 images loop with 3 dots; null or 1 image gives no loop and hidden dots.
        boolean isScroll = infos != null && infos.size() > BOUND_SCROLL_IMAGE_SIZE;
        mAdapter.setInfiniteLoop(isScroll);
        // Null swaps in one blank ImageInfo so the pager is never empty; an empty list passes
        // through unchanged.
        mAdapter.swapData(infos == null ? initDefaultImageInfo() : infos);
        initDotView(isScroll ? infos.size() : 1);
    }

    /**
     * desc : 将最新数据落地并更新UI
     * param : 数据
     */
    public void saveImageAndRefreshUI(final ArrayList<ImageInfo> infos){
        // The disk write runs in the background while the UI updates at once without waiting for
        // it.
        TaskExecutorFactory.getExecutor(0).execute(new Runnable() {
            @Override
            public void run() {
                FileCacheUtil.writeObject(infos,AppStorage.getHomeInfoFile());
            }
        });
        updateCacheImageUI(infos);
    }

    /**
     * desc : 创建默认的图片数组
     * return : 图片数组信息
     */
    private ArrayList<ImageInfo> initDefaultImageInfo() {
        ArrayList<ImageInfo> infoList = new ArrayList<>();
        ImageInfo defaultInfo = new ImageInfo();
        infoList.add(defaultInfo);
        return infoList;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        /**
         * This method will be invoked when the current page is scrolled
         *
         * @param position             Position index of the first page currently being displayed.
         *                             Page position+1 will be visible if positionOffset is nonzero.
         * @param positionOffset       Value from [0, 1) indicating the offset from the
         *                             page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from
         *                             position.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * This method will be invoked when a new page becomes selected. Animation is not
         * necessarily complete.
         *
         * @param position Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {
            final int cnt = mDotContainer.getChildCount();
            if (cnt > 0) {
                // Looping positions run past the dot count; position 7 with 3 dots selects dot 1.
                int selected = position % cnt;
                mCurSelected = selected;
                for (int i = 0; i < cnt; ++i) {
                    if (i == selected) {
                        mDotContainer.getChildAt(i).setBackgroundResource(R.drawable.shape_banner_white_dot);
                    } else {
                        mDotContainer.getChildAt(i).setBackgroundResource(R.drawable.shape_banner_white_dot_normal);
                    }
                }
            }
        }

        /**
         * Called when the scroll state changes. Useful for discovering when the user
         * begins dragging, when the pager is automatically settling to the current page,
         * or when it is fully stopped/idle.
         *
         * @param state The new scroll state.
         * @see ViewPager#SCROLL_STATE_IDLE
         * @see ViewPager#SCROLL_STATE_DRAGGING
         * @see ViewPager#SCROLL_STATE_SETTLING
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 初始化指示小点
     */
    private void initDotView(int size) {
        // Keeps the selected dot only if the count is unchanged and it is still in range;
        // otherwise resets to 0.
        if ((mDotContainer.getChildCount() != size)|| mCurSelected >= size) {
            mCurSelected = 0;
        }
        mDotContainer.removeAllViews();
        // Leaves the container empty, so onPageSelected sees no children and does nothing.
        if (size <= 1) {
            mDotContainer.setVisibility(View.GONE);
            return ;
        }
        for (int index = 0; index < size; index++) {
            // Passing the container as root attaches each inflated dot to it.
            LayoutInflater.from(mContext).inflate(R.layout.banner_circle_dot,mDotContainer);
        }
        // Only the selected dot is highlighted; the others keep the background from the layout.
        mDotContainer.getChildAt(mCurSelected).setBackgroundResource(R.drawable.shape_banner_white_dot);
        mDotContainer.setVisibility(View.VISIBLE);
    }

}
