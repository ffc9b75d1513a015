/*
 * A ListView that hands its touch, layout, drawing, attach and size events to a PullRefreshHelper
 * built from the same attributes. Touch handling gives the helper a turn before and after normal
 * dispatch, and the first chance to consume events in intercept and touch handling. The view
 * registers itself as its own scroll listener, so each scroll callback also signals the helper,
 * then forwards to one outside listener set through setOnScrollerListener.
 */
package com.pelmemex.finance.widgets.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelmemex.finance.utils.base.LogUtils;

public class PullListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Assigned only after super() returns, so any override reached from the ListView constructor
     * sees it null; the null checks below cover that case.
     */
    PullRefreshHelper pullHelper;
    private OnScrollListener scrollListener;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullHelper = new PullRefreshHelper(context, this, attrs);
        // Outside code should use setOnScrollerListener; calling setOnScrollListener would replace
        // this and stop the helper hearing about scrolls.
        this.setOnScrollListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees every event before and after normal dispatch, whether or not a child
        // consumes it.
        pullHelper.beforeDispatchTouchEvent(ev);
        boolean ret = super.dispatchTouchEvent(ev);
        pullHelper.afterDispatchTouchEvent(ev);
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogUtils.error("PullListView", "onTouchEvent " + ev.getAction());
        // While the helper returns true the ListView's own handling is skipped, so list scrolling
        // and item taps do not see the event.
        if (pullHelper.onTouchEvent(ev)) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // When the helper returns true, the rest of the gesture is taken from the children and
        // sent to this view's onTouchEvent.
        if (pullHelper.onInterceptTouchEvent(ev)) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super result is overwritten with the raw spec sizes whatever the mode: under
        // wrap_content the list takes all the space offered, and under an unspecified spec it
        // takes the spec's number, which may be 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

        LogUtils.error("PullListView", "onMeasure heightMeasureSpec:" + heightMeasureSpec + " - heightSize:" + heightSize + " - widthSize:" + widthSize + " - widthMeasureSpec:" + widthMeasureSpec + " - MeasuredHeight:" + getMeasuredHeight() + " - Height:" + getHeight() + " - MeasureWidth:" + getMeasuredWidth() + " - Width:" + getWidth() + " - Visibility:" + getVisibility());
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pullHelper != null) {
            pullHelper.onLayout(changed, l, t, r, b);
            LogUtils.debug("PullListView", "onLayout changed:" + changed + " - left:" + l + " - top:" + t + " - right:" + r + " - bottom:" + b + " - height:" + getHeight() + " - width:" + getWidth());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (pullHelper != null) {
            pullHelper.draw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pullHelper != null) {
            pullHelper.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pullHelper != null) {
            pullHelper.onDetachedFromWindow();
        }
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        if (pullHelper != null) {
            pullHelper.setFastScrollEnabled(enabled);
        }
    }

    @Override
    public boolean isFastScrollEnabled() {
        return (pullHelper == null) ? super.isFastScrollEnabled() : pullHelper.isFastScrollEnabled();
    }

    /**
     * Reports the helper's vertical scroll bar setting, falling back to the view's own while the
     * helper is null.
     */
    protected boolean isPullScrollable() {
        return (pullHelper == null) ? super.isVerticalScrollBarEnabled() : pullHelper.isVerticalScrollBarEnabled();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pullHelper != null) {
            pullHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Keeps a single outside listener; a new one replaces the old, and null stops forwarding.
     */
    public void setOnScrollerListener(OnScrollListener mScrollListener) {
        scrollListener = mScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (pullHelper != null) {
            // Only zeros are passed, so the call carries no position and serves as a signal that
            // scrolling happened.
            this.pullHelper.onScrollChanged(0, 0, 0, 0);
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (pullHelper != null) {
            // Same signal as in onScrollStateChanged, sent for every scroll position update before
            // the outside listener runs.
            this.pullHelper.onScrollChanged(0, 0, 0, 0);
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }
}
