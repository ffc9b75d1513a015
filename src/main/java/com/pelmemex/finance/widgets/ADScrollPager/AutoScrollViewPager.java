/*
 * Advances pages through one Runnable posted to a Handler: each run moves forward one page,
 * wrapping from the last page to the first, and then reposts itself. schedule removes any pending
 * run before posting, so only one chain exists. Touch pauses page changes but keeps the chain
 * alive, and release restarts the countdown. Detaching cancels the chain; reattaching resumes it
 * once startAutoScroll has been called.
 */
package com.pelmemex.finance.widgets.ADScrollPager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动滚动的ViewPager：多于一页时每隔interval翻到下一页，手指按住时暂停，离开窗口时停止。
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Delay in milliseconds between page changes; a new value applies from the next post onward.
     */
    private long interval = 3000;
    // startAutoScroll之后为true，重新attach时据此恢复滚动
    private boolean autoScroll;
    private boolean touching;
    private float downX, downY;
    private Handler handler = new Handler();

    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // While touching, or with zero or one page, a tick only reposts, so the timer keeps
            // running.
            if (!touching && adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Example: with 3 pages and page 2 showing, next is 3, which is not below 3, so it
                // animates back to page 0.
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    private void schedule() {
        // Removing first keeps at most one pending task, so repeated calls don't speed up the page
        // changes.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向拖动时不让外层的下拉刷新容器拦截
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // 松手后重新计时，避免刚松手就翻页
                if (autoScroll) {
                    schedule();
                }
                break;
        }
        // The switch only keeps bookkeeping; every event still goes through ViewPager's normal
        // dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the task would keep reposting itself while the view is off screen.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
