/*
 * Decides, for each touch on a PullListView, whether the outer container may intercept, from the
 * list's ability to scroll the way the finger moves. beforeDispatchTouchEvent must run before the
 * list handles an event and afterDispatchTouchEvent after it. This order holds because the move
 * delta depends on lastY from the previous event. The other hooks do nothing or just store state.
 */
package com.pelmemex.finance.widgets.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * PullListView的触摸协调：列表还能朝手指方向滚动时由列表自己滚动；到顶继续下拉、到底继续上拉时
 * 放开外层PullScrollView的拦截，由它做下拉刷新和回弹。刷新头部由PullScrollView绘制，这里不画。
 */
class PullRefreshHelper {

    private ListView listView;
    private float lastY;
    private boolean fastScrollEnabled;

    PullRefreshHelper(Context context, ListView listView, AttributeSet attrs) {
        this.listView = listView;
    }

    void beforeDispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = listView.getParent();
        if (parent == null) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN always blocks interception so the list receives the start of the gesture;
                // MOVE may release it later.
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a finger moving from 300 to 320 gives dy = 20, so the list is asked
                // whether it can scroll up (-1). At the top it cannot, false is passed, and the
                // parent may intercept the pull.
                float dy = ev.getY() - lastY;
                // Zero movement leaves the previous decision in place.
                if (dy != 0) {
                    // 手指下移(dy>0)时列表向上滚；滚不动了就交给外层
                    parent.requestDisallowInterceptTouchEvent(listView.canScrollVertically(dy > 0 ? -1 : 1));
                }
                break;
        }
    }

    void afterDispatchTouchEvent(MotionEvent ev) {
        // Recorded after dispatch so that the next MOVE measures from this event.
        lastY = ev.getY();
    }

    /**
     * 触摸事件都由列表和外层容器处理，这里不消费。
     */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    // 列表自身没有刷新头部，布局、绘制和滚动回调无需处理
    void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    void draw(Canvas canvas) {
    }

    void onAttachedToWindow() {
    }

    void onDetachedFromWindow() {
    }

    void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    void setFastScrollEnabled(boolean enabled) {
        // The flag is only recorded here.
        fastScrollEnabled = enabled;
    }

    boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    boolean isVerticalScrollBarEnabled() {
        return listView.isVerticalScrollBarEnabled();
    }
}
