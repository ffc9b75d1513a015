/*
 * Pull-to-refresh scrolling container built on FrameLayout that scrolls its first child, a
 * SupportViewPortLinearLayout, with scrollTo/scrollBy and an OverScroller. Top and bottom padding
 * of that child leave room to drag past the content, and when the refresh header is shown it is
 * inserted as the child's first view. restScrollY is the resting offset that hides that padding
 * and, in plain pull mode, the header; computeRestScrollY and setRefreshPull keep it current.
 * onInterceptTouchEvent claims a drag once it passes the touch slop. onTouchEvent then scrolls,
 * damps drags outside the normal range and, on release, snaps to the refresh position, returns to
 * rest, kicks back from the bottom or flings, moving refreshState through IDLE, PULLING,
 * RELEASE_TO_REFRESH and REFRESHING. computeScroll drives the scroller and runs callbacks queued
 * by runAfterScroll once it stops; header widgets exist only after inflateHeadView.
 */
package com.pelmemex.finance.widgets.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmemex.finance.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：以FrameLayout为容器实现的下拉刷新滚动视图
 * 第一个子View（SupportViewPortLinearLayout）作为内容容器，下拉刷新的头部View被加入到它的最前面；
 * 容器的上下padding留出可拉动的空间，通过scrollTo/scrollBy以及OverScroller实现滚动、回弹和fling
 */
@SuppressWarnings("unused")
public class PullScrollView extends FrameLayout{
    @SuppressWarnings("unused")
    private static final String TAG = PullScrollView.class.getSimpleName();

    private float density; //外部密度
    /**
     * Pixel offset below the content's top padding where the view stops while refreshing or
     * showing a head tip, so the refresh position is paddingTop + topMargin.
     */
    private int topMargin; //头部margin距离顶部位置
    /**
     * State values run from 1 to 4; refreshState holds the int default 0 until one of them is
     * first assigned.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PULLING = STATE_IDLE + 1;
    public static final int STATE_RELEASE_TO_REFRESH = STATE_IDLE + 2;
    public static final int STATE_REFRESHING = STATE_IDLE + 3;
    // 下拉刷新状态
    private int refreshState;
    // viewgroup 滑动容器
    private ViewGroup contentView;
    // ScrollView是否可以滑动
    private boolean canPull = true;
    // 是否支持用户自定义头部 / 是否显示头部提示并支持刷新
    private boolean supportUserHead, singleSupportRefresh;
    // 静止时的滚动位置
    private int restScrollY;
    // 默认距离顶部数值
    private int defaultMarginDp = 0;
    // 头部箭头方向向上的动画
    private Animation flipUpAnimation;
    // 头部箭头方向向下的动画
    private Animation flipDownAnimation;
    // 刷新头部的文案提示
    private TextView tipText;
    // 刷新头部的箭头
    private ImageView arrowImage;
    // 刷新头部的进度条
    private ProgressBar progressBar;
    // ScrollView所需要执行刷新的头部View
    private View headView;
    // 默认下拉的箭头样式
    private int arrowResId = R.drawable.indicator_arrow;
    // 是否显示头部
    private boolean showRefresh;
    // ScrollView是否需要进行下滑刷新headView的行为
    private boolean refreshPullEnabled = true;
    // 是否刷新中
    private boolean refreshing;
    // 头部提示的文字
    private String headTip;
    // 容器最小滑动速度显示滑动
    private int minFlingVelocity;
    // 容器最大滑动速度显示滑动
    private int maxFlingVelocity;
    // velocity tracker
    private VelocityTracker velocityTracker;
    // 滑动封装类
    private OverScroller scroller;
    // 是否已完成inflate
    private boolean viewInflated;
    // 最后touch位置
    private float lastY,downY;
    // refresh listener 刷新监听器
    private OnRefreshListener refreshListener;
    // scroll touch handler
    private ScrollTouchHandler scrollTouchHandler;
    // touch slop for intercept touch event
    private int touchSlop;
    /**
     * Set once a move in onInterceptTouchEvent passes touchSlop. While it is set, later moves are
     * intercepted without rechecking; DOWN, UP and CANCEL clear it.
     */
    private boolean dragging = false;
    // pull event listener
    private PullStateListener pullStateListener;
    // do when scroller scrolling finished
    private List<Runnable> pendingRunnables = new ArrayList<>();

    // Scroller是否正在滚动中
    boolean isScrolling = false;

    /**
     * Passes null attrs, so initView skips the styled attributes and showRefresh and
     * supportAutoScroll keep false while refreshPullEnabled keeps true.
     */
    public PullScrollView(Context context) {
        // we do not have attribute init explicitly here
        super(context, null);
        initView(context, null);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs);
    }

    public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    // initial pull scroll view
    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read by index within R.styleable.PullScrollView; each boolean defaults to
        // true and headTip stays null when the attribute is absent.
        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.PullScrollView);
            showRefresh = typedArray.getBoolean(0, true);
            refreshPullEnabled = typedArray.getBoolean(1, true);
            headTip = typedArray.getString(2);
            supportAutoScroll = typedArray.getBoolean(4, true);
            typedArray.recycle();
        }
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        // Turns the arrow from 0 to -180 degrees around its centre in 200 ms, and fillAfter leaves
        // it turned; the animation built below turns it back for the pulling state.
        RotateAnimation animation = new RotateAnimation(0,
                -180,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        animation.setFillAfter(true);
        flipUpAnimation = animation;

        animation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        animation.setFillAfter(true);
        flipDownAnimation = animation;
        // Fling bounds and the touch slop are scaled for the device, so thresholds match platform
        // scrolling.
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
        scroller = new OverScroller(getContext());
        // 获得外部的density
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;
        // Computed here because density is only known after the display metrics are read above;
        // with defaultMarginDp at 0 the result is 0.
        topMargin = getDefaultMarginTop();
    }

    @Override
    protected void onFinishInflate() {
        // With no child, contentView stays null, and onTouchEvent, getFilingBottom and the header
        // methods all read it.
        if (getChildCount() > 0) {
            // 第一个子View作为内容容器
            contentView = (ViewGroup) getChildAt(0);
            // A zero padding from the layout becomes MIN_PULL_DISTANCE (500 px), which gives room
            // to drag above and below the content; a non-zero padding is kept as it is.
            int contentViewBottomPadding = contentView.getPaddingBottom();
            if(contentViewBottomPadding == 0) {
                // 默认设置view距离底部 MIN bottom 500 保证可以正常滑动
                contentViewBottomPadding = MIN_PULL_DISTANCE;
            }
            int contentViewTopPadding = contentView.getPaddingTop();
            if(contentViewTopPadding == 0) {
                contentViewTopPadding = MIN_PULL_DISTANCE;
            }
            contentView.setPadding(contentView.getPaddingLeft(), contentViewTopPadding, contentView.getPaddingRight(), contentViewBottomPadding);
            // With a header, inflateHeadView sets the rest offset from the header height; without
            // one, resting at paddingTop scrolls the padded area out of view, so the content's top
            // is the first thing shown.
            if (showRefresh) {
                inflateHeadView();// 扩充可下拉刷新的view
            } else {
                // 清除setPadding影响的部分
                restScrollY = contentViewTopPadding;
                scrollToRest();
            }
            setVerticalScrollBarEnabled(false);
        }
        // Gates setShowRefresh so it only adds or removes header views once children exist.
        viewInflated = true;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // When bounds change, the rest offset is recomputed and the scroll is posted, so it runs
        // after the current layout pass.
        if(changed) {
            updateHeadLayout(true);
        }
    }

    // 扩充可下拉刷新的view
    private void inflateHeadView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; addView at index 0 then places the header above the content,
        // inside the top padding area.
        headView = inflater.inflate(R.layout.pull_to_refresh_view, null);
        if (showRefresh) {
            contentView.addView(headView, 0);
            ((SupportViewPortLinearLayout) contentView).setNotFillPortViewId(headView.getId());
            // An unspecified measure gives a measured height before layout, which setRefreshPull
            // and computeRestScrollY read. Example: a 150 px header with 500 px padding gives rest
            // 650, so the header sits just above the visible area.
            headView.measure(0, 0);
            tipText = (TextView) headView.findViewById(R.id.pull_refresh_text);
            arrowImage = (ImageView) headView.findViewById(R.id.pull_refresh_image);
            progressBar = (ProgressBar) headView.findViewById(R.id.pull_refresh_progress);
            if (arrowImage.getDrawable() == null) {
                arrowImage.setImageResource(arrowResId);
            }
            setRefreshPull(refreshPullEnabled);
            // A tip from XML switches the header to static tip mode, where applyHeadTip hides the
            // arrow and progress bar.
            if (headTip != null) {
                setHeadTip(headTip);
            }
            updateHeadLayout(false);
        } else {
            headView = null;
        }
    }

    /**
     * Defers the scroll to a later turn of the message loop, for callers running inside a layout
     * pass.
     */
    public void postScrollToRest() {
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, restScrollY);
            }
        });
    }

    public void scrollToRest() {
        scrollTo(0, restScrollY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // lastY is stored after super has dispatched the event, so during that dispatch
        // onInterceptTouchEvent and onTouchEvent still see the previous Y. Comparing ev.getY()
        // with lastY therefore gives direction, where greater means the finger moves down.
        final boolean intercepted = super.dispatchTouchEvent(ev);
        lastY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return intercepted;
    }

    /**
     * Returning false leaves the event with the children. Edge touches are offered to the handler
     * first, and a true answer stops this view from intercepting.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 先交给外部处理顶部、底部边界上的滑动
        if (scrollTouchHandler != null) {
            final int filingBottom = getFilingBottom();
            final int scrollY = getScrollY();
            // True while scrolled no further than the filing bottom, except when resting exactly
            // on it with the finger moving up; that case and any scroll past the bottom go to the
            // SCROLL_BOTTOM branch.
            if (scrollY <= filingBottom && !(scrollY == filingBottom && ev.getY() < lastY)) {
                // 在静止位置之上，或停在静止位置继续下拉
                if ((scrollY < restScrollY || scrollY == restScrollY && ev.getY() > lastY)
                        && scrollTouchHandler.handleScrollTouch(ev, ScrollTouchHandler.SCROLL_TOP)) {
                    return false;
                }
            } else if (scrollTouchHandler.handleScrollTouch(ev, ScrollTouchHandler.SCROLL_BOTTOM)) {
                return false;
            }
        }
        final int action = ev.getAction();
        boolean intercept = false;
        // Once a drag is claimed, every later move goes straight to onTouchEvent.
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            intercept = true;
        } else {
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distance is measured from the down point, not the previous move, so slow
                    // drags still add up to the slop.
                    int diffY = (int)Math.abs(ev.getY() - downY);
                    if (diffY > touchSlop) {
                        // The handler may claim the drag as it crosses the slop; dragging then
                        // stays false, so the next move checks again.
                        if (scrollTouchHandler != null && (scrollTouchHandler.handleScrollTouch(ev, ScrollTouchHandler.SCROLL_MOVE))) {
                            return false;
                        }
                        dragging = true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    break;
            }
            // The move that first crosses the slop is itself intercepted.
            intercept = dragging;
        }
        return intercept;
    }

    /**
     * Used directly as padding, so the value is in pixels, not dp.
     */
    private static final int MIN_PULL_DISTANCE = 500;

    private boolean supportAutoScroll;

    /**
     * Always returns true so this view keeps the whole gesture once it has it; the velocity
     * tracker is created lazily here and recycled on UP or CANCEL.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int filingBottom = getFilingBottom();
        final int scrollY = getScrollY();
        // Refresh position: scrolling above it, to a smaller Y, arms a refresh. Example: padding
        // 500 and topMargin 0 give 500; with a 150 px header at rest 650, the user must pull more
        // than 150 px of scroll.
        final int scrollHeight = contentView.getPaddingTop() + topMargin;
        int yMove = (int) event.getY();
        int lastRefreshState = refreshState;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap or fling so the finger catches the content where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                boolean isSrolled = false;
                // A release exactly at rest starts no animation and no fling; the tracker is still
                // recycled.
                if (scrollY != restScrollY) {
                    // Pulled beyond the refresh position: animate back to it over 500 ms. The
                    // listener fires below only when the state became RELEASE_TO_REFRESH, so a
                    // view that is already refreshing just snaps back.
                    if (refreshPullEnabled && showRefresh && scrollY < scrollHeight) {
                        if(showRefresh && refreshPullEnabled && refreshState != STATE_REFRESHING)
                            refreshState = STATE_RELEASE_TO_REFRESH;
                        refreshing = true;
                        startScroll(0, scrollY, 0, scrollHeight - scrollY, 500);
                        invalidate();
                        isSrolled = true;
                    } else if (refreshState != STATE_REFRESHING && scrollY <= restScrollY && !singleSupportRefresh) {
                        refreshing = false;
                        refreshState = STATE_IDLE;
                        startScroll(0, scrollY, 0, restScrollY - scrollY, 500);
                        invalidate();
                        isSrolled = true;
                    } else {
                        refreshing = false;
                        if (scrollY > filingBottom) {
                            int diffY = -Math.abs(scrollY - filingBottom);
                            if (refreshState != STATE_REFRESHING) {
                                refreshState = STATE_IDLE;
                            }
                            // kickback
                            startScroll(0, scrollY, 0, diffY, 500);
                            invalidate();
                            isSrolled = true;
                        }
                        // 重置arrow状态
                        if(singleSupportRefresh && headTip != null) {
                            arrowImage.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            arrowImage.setImageDrawable(null);
                            tipText.setText(headTip);
                        }
                    }
                    // showRefreshingState moves the state to REFRESHING, so each release triggers
                    // onRefresh at most once.
                    if(refreshState == STATE_RELEASE_TO_REFRESH) {
                        showRefreshingState();
                        if(refreshListener != null)
                            refreshListener.onRefresh();
                    }
                    // Flings only when no snap was started. Velocity is in px per second, capped
                    // at the maximum, and is negated because a finger moving down should lower
                    // scrollY.
                    if(!isSrolled) {
                        final VelocityTracker vt = velocityTracker;
                        vt.computeCurrentVelocity(1000, maxFlingVelocity);
                        int vel = (int) vt.getYVelocity();
                        if (Math.abs(vel) > minFlingVelocity) {
                            flingView(-vel);
                        }
                    }
                }
                if (velocityTracker != null){
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Header visuals change only on a state transition; the state checks keep the flip
                // animation from restarting on every move. At scrollY equal to scrollHeight
                // neither branch matches and the state stays.
                if(showRefresh && refreshPullEnabled && refreshState != STATE_REFRESHING) {
                    if (scrollY < scrollHeight && refreshState != STATE_RELEASE_TO_REFRESH) {
                        progressBar.setVisibility(View.GONE);
                        arrowImage.setImageResource(arrowResId);
                        arrowImage.setVisibility(View.VISIBLE);
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(R.string.p2refresh_release_refresh);
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation(flipUpAnimation);
                        refreshState = STATE_RELEASE_TO_REFRESH;
                    } else if (scrollY > scrollHeight && scrollY < restScrollY && refreshState != STATE_PULLING) {
                        progressBar.setVisibility(View.GONE);
                        arrowImage.setVisibility(View.VISIBLE);
                        tipText.setVisibility(View.VISIBLE);
                        arrowImage.setImageResource(arrowResId);
                        tipText.setText(R.string.p2refresh_pull_to_refresh);
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation(flipDownAnimation);
                        refreshState = STATE_PULLING;
                    }
                }
                int diffY;
                // Inside [rest, filingBottom) the content tracks the finger 1:1. Outside it,
                // movement is divided by 2.2: a finger moving 22 px down gives scrollBy(0, -10).
                if (scrollY >= restScrollY && scrollY < filingBottom) {
                    diffY = (int) (lastY - yMove);
                } else {
                    // 超出正常范围时阻尼拖动，不可拉动时不滚动
                    if (canPull) {
                        diffY = (int) ((lastY - yMove) / 2.2F);
                    } else {
                        // Integer.MIN_VALUE marks "do not scroll" and is checked before scrollBy.
                        diffY = Integer.MIN_VALUE;
                    }
                    // 外部处理底部滑动时，最多滚动到底部
                    if (getScrollY() + diffY > filingBottom && scrollTouchHandler != null && scrollTouchHandler.handleScrollTouch(event, ScrollTouchHandler.SCROLL_BOTTOM)) {
                        diffY = getScrollY() > filingBottom ? 0 : filingBottom - getScrollY();
                    }
                }
                if (diffY != Integer.MIN_VALUE) {
                    scrollBy(0, diffY);
                }
                break;
        }

        // if refresh state changed from last state
        if(lastRefreshState != refreshState && pullStateListener != null) {
            pullStateListener.onStateChanged(refreshState);
        }

        return true;
    }

    /**
     * Scrolls to the refresh position and shows the refreshing header without a gesture. With
     * override false the listener runs at once; with override true the call is posted, giving
     * computeScroll a chance to mark the scroll as running, so runAfterScroll holds onRefresh
     * until the animation ends.
     */
    public void autoRefresh(boolean override) {
        this.refreshing = true;
        final int scrollY = getScrollY();
        this.startScroll(0, scrollY, 0, contentView.getPaddingTop() + topMargin - scrollY, 500);
        invalidate();
        // 显示刷新中状态
        showRefreshingState();
        // handle refresh event
        if(!override) {
            if(refreshListener != null)
                refreshListener.onRefresh();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    runAfterScroll(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshListener != null)
                                refreshListener.onRefresh();
                        }
                    });
                }
            });
        }
    }

    /**
     * Needs the header widgets; REFRESHING makes release handling and flingView stop at the
     * refresh position instead of at rest.
     */
    public void showRefreshingState() {
        arrowImage.setVisibility(View.GONE);
        arrowImage.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        tipText.setText(R.string.p2refresh_doing_head_refresh);
        refreshState = STATE_REFRESHING;
    }

    /**
     * Animates back only when the header area is still showing above rest, and notifies the
     * listener on every call, with IDLE after the reset.
     */
    public void stopRefresh() {
        resetHeadState();
        if(getScrollY() < restScrollY) {
            smoothScrollToRest();
        }

        if(pullStateListener != null) {
            pullStateListener.onStateChanged(refreshState);
        }
    }

    public void showRefreshDone() {
        if(tipText != null) {
            tipText.setText(R.string.p2refresh_done_head_refresh);
        }
    }

    public void smoothScrollToRest() {
        int scrollY = getScrollY();
        startScroll(0, scrollY, 0, restScrollY - scrollY, 500);
        invalidate();
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        scroller.startScroll(startX, startY, dx, dy, duration);
    }
    // 重置刷新头部view
    public void resetHeadState() {
        refreshing = false;
        // Clearing headTip ends static tip mode, so getFilingBottom and computeRestScrollY treat
        // the header as a pull header again.
        this.headTip = null;
        refreshState = STATE_IDLE;
        arrowImage.setImageResource(arrowResId);
        arrowImage.clearAnimation();
        // INVISIBLE rather than GONE keeps the header's height, so the content does not shift.
        arrowImage.setVisibility(View.INVISIBLE);
        tipText.setText("");
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void stopScroll() {
        scroller.abortAnimation();
    }
    // fling to sub views
    public void flingView(int velocityY) {
        // 刷新中时最高只能到头部提示位置，否则到静止位置
        int minY = this.refreshState == STATE_REFRESHING ? contentView.getPaddingTop() + topMargin : restScrollY;
        int maxY = contentView.getHeight() - contentView.getPaddingBottom() - getHeight();
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, minY, maxY);
        invalidate();
    }

    /**
     * Largest normal scroll offset; beyond it drags are damped and releases kick back. Content
     * taller than the view uses its real end. For short content a top offset is used that depends
     * on the mode. Example: height 2000, paddings 500 and 500, a 150 px pull header and a 1200 px
     * view give wrapHeight 850, so the result is 650, the same as rest.
     */
    private int getFilingBottom() {
        final int layoutHeight = contentView.getHeight();
        final int bottomPadding = contentView.getPaddingBottom();
        final int topPadding = contentView.getPaddingTop();
        final int height = getHeight();
        int wrapHeight = layoutHeight - bottomPadding - topPadding;
        int scrollY = getScrollY();
        if(showRefresh && headView != null && headTip == null && refreshState != STATE_REFRESHING && !refreshing) {
            wrapHeight -= headView.getHeight();
        }
        if (wrapHeight <= height) {
            if (showRefresh && refreshState == STATE_REFRESHING) {
                return topPadding + topMargin;
            // 支持用户设置的头部
            } else if (showRefresh && headTip != null || refreshing) {
                return topPadding + topMargin;
            } else if(headView != null){
                if (headTip != null) {
                    return topPadding + topMargin;
                }
                return topPadding + headView.getHeight();
            }else if(supportUserHead){
                return topPadding + topMargin;
            } else {
                return topPadding;
            }
        }
        return layoutHeight - bottomPadding - height;
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    public boolean isCanPull() {
        return this.canPull;
    }

    public void setSupportUserHead(boolean supportUserHead) {
        this.supportUserHead = supportUserHead;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Measures the child with an unbounded height whose size hint is this view's measured height,
     * so the child may grow taller than the viewport.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec,
                                int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();

        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), childLayoutParams.width);
        final int verticalPadding = getMeasuredHeight();

        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(verticalPadding,
                MeasureSpec.UNSPECIFIED);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * FrameLayout's measure pass calls this. The size is the parent height plus vertical margins
     * in UNSPECIFIED mode; SupportViewPortLinearLayout reads that size as the viewport height it
     * fills short children to.
     */
    @Override
    protected void measureChildWithMargins(View child,
                                           int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec,
                                           int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);

        int childHeightMeasureSpec = MeasureSpec.getSize(parentHeightMeasureSpec) + lp.topMargin;
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightMeasureSpec + lp.bottomMargin,
                MeasureSpec.UNSPECIFIED);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * The assignment sits inside the condition; turning the header off also ends single-support
     * mode. Before inflation only the flags change, and onFinishInflate acts on them later.
     */
    public void setShowRefresh(boolean showRefresh) {
        if ((this.showRefresh = showRefresh) != true) {
            setSingleSupportRefresh(false);// 不显示头部时同时关闭头部提示刷新
        }
        this.refreshState = STATE_IDLE;
        if (viewInflated) {
            if (this.showRefresh) {
                if (this.headView == null) {
                    this.inflateHeadView();
                } else {
                    this.headView.setVisibility(View.VISIBLE);
                }
            } else if (this.headView != null) {
                // Removing the header resets rest to paddingTop and topMargin to 0 but does not
                // scroll; updateHeadLayout or requestLayoutUpdate moves the view.
                contentView.removeView(this.headView);
                this.headView = null;
                this.restScrollY = contentView.getPaddingTop();
                setTopMargin(0);
            }
        }
    }

    public int getDefaultMarginTop() {
        return (int)(this.defaultMarginDp * density);
    }
    // is show refresh view
    public boolean isShowRefresh() {
        return this.showRefresh;
    }

    public boolean isViewInflated() {
        return this.viewInflated;
    }

    // 设置是否支持下拉刷新，并更新静止位置
    public void setRefreshPull(boolean refreshPull) {
        // Requires contentView. When enabled, rest hides the measured header; when disabled, rest
        // is paddingTop, which leaves the header visible at the top. With pull enabled and no
        // header yet, restScrollY is left unchanged.
        this.refreshPullEnabled = refreshPull;
        if (this.refreshPullEnabled) {
            if (this.headView != null) {
                this.restScrollY = this.headView.getMeasuredHeight() + contentView.getPaddingTop();
            }
        } else {
            this.restScrollY = contentView.getPaddingTop();
        }
    }

    public boolean isRefreshPull() {
        return this.refreshPullEnabled;
    }

    public void setHeadTip(String text) {
        applyHeadTip(text, getDefaultMarginTop());
    }
    // apply headTip
    public void applyHeadTip(String text, int margin) {
        if(text == null) {
            text = getResources().getString(R.string.p2refresh_doing_head_refresh);
        }
        headTip = text;
        if(text != null) {
            arrowImage.setVisibility(View.GONE);
            arrowImage.setImageDrawable(null);
            progressBar.setVisibility(View.GONE);
            tipText.setText(text);
            refreshState = STATE_IDLE;
            setTopMargin(margin);
        } else {
            setTopMargin(0);
        }
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Single-support mode keeps a release between the refresh position and rest from snapping to
     * rest, and on release puts the tip back in the header.
     */
    public void setTipAndRefresh(String text) {
        setHeadTip(text);
        setSingleSupportRefresh(true);
    }

    public void updateHeadLayout(boolean post) {
        computeRestScrollY();
        if(post) {
            postScrollToRest();
        } else {
            scrollToRest();
        }
    }

    public void requestLayoutUpdate() {
        // Recomputing rest during an animation would jump the view, so the update waits for
        // computeScroll to see the scroller finish and then uses the posted variant.
        if (isScrolling) { // 滚动中时等滚动结束后再更新
            runAfterScroll(new Runnable() {
                @Override
                public void run() {
                    relayoutHead();
                }
            });
        } else {
            updateHeadLayout(false);
        }
    }

    // 根据头部配置计算静止时的滚动位置
    private void computeRestScrollY() {
        if (!supportUserHead) {
            if(showRefresh) {
                if (!refreshPullEnabled && headTip != null) { // 支持出现headTip而且不是下拉刷新的情况
                    this.restScrollY = contentView.getPaddingTop() + topMargin;
                } else if(showRefresh && refreshPullEnabled && headView != null && singleSupportRefresh){
                    this.restScrollY = contentView.getPaddingTop() + topMargin;
                }else if (refreshPullEnabled && headView != null) {
                    this.restScrollY = contentView.getPaddingTop() + headView.getMeasuredHeight();
                } else {
                    this.restScrollY = contentView.getPaddingTop();
                }
            } else {
                this.restScrollY = contentView.getPaddingTop();
            }
        } else {
            this.restScrollY = contentView.getPaddingTop() + topMargin;
        }
    }

    public void relayoutHead() {
        updateHeadLayout(true);
    }

    public void setSingleSupportRefresh(boolean singleSupportRefresh) {
        this.singleSupportRefresh = singleSupportRefresh;
    }

    /**
     * Called by the framework while drawing. While the scroller runs, each frame scrolls to its
     * current Y and invalidates to request the next frame. On the first frame after it stops,
     * queued runnables run once and are removed; they run only when at least one animated frame
     * set isScrolling.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            isScrolling = true;
            scrollTo(0, scroller.getCurrY());
            invalidate();
        } else {
            if(isScrolling && pendingRunnables.size() > 0) {
                Iterator<Runnable> iterator = pendingRunnables.iterator();
                while (iterator.hasNext()) {
                    iterator.next().run();
                    iterator.remove();
                }
            }
            isScrolling = false;
        }
    }

    /**
     * Runs at once when no animation is marked running; otherwise the runnable waits for the
     * finish detected in computeScroll.
     */
    public void runAfterScroll(Runnable runnable) {
        if(isScrolling) {
            pendingRunnables.add(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * With a header, every child of the content container is removed, always from index 0 with the
     * count taken before the loop, and only the header is inflated again. Without a header, this
     * view's own children are removed, including contentView.
     */
    public void resetHeadViews() {
        if (this.headView != null) {
            final int count = this.contentView.getChildCount();
            for(int i = 0; i < count; i++) {
                contentView.removeViewAt(0);
            }
            inflateHeadView();
        } else {
            super.removeAllViews();
        }
    }

    /**
     * Appends below the header; before inflation the view is dropped.
     */
    public void addContentView(View view) {
        if(contentView != null) {
            contentView.addView(view);
        }
    }

    public int getRefreshState() {
        return refreshState;
    }

    public void setOnPullEventListener(PullStateListener pullStateListener) {
        this.pullStateListener = pullStateListener;
    }

    public void setOnScrollHandleTouch(ScrollTouchHandler touchHandler) {
        this.scrollTouchHandler = touchHandler;
    }

    // for scroll
    public interface ScrollTouchHandler {
        /**
         * SCROLL_MOVE comes when a drag crosses the slop. SCROLL_TOP is sent above rest or when
         * pulling down at rest. SCROLL_BOTTOM is sent past the filing bottom from
         * onInterceptTouchEvent and during damped drags in onTouchEvent, where true clamps the
         * scroll.
         */
        public static final int SCROLL_MOVE = 0;
        public static final int SCROLL_TOP = 1;
        public static final int SCROLL_BOTTOM = 2;
        // 返回true表示由外部处理该触摸，PullScrollView不拦截该事件
        public boolean handleScrollTouch(MotionEvent event, int scrollOperation);
    }

    /**
     * Receives the new refreshState value (1 to 4) after a touch event changes it, and on every
     * stopRefresh.
     */
    public interface PullStateListener {
        void onStateChanged(int state);
    }

    // 刷新状态监听器
    public interface OnRefreshListener {
        /**
         * Called when a release arms a refresh, and from autoRefresh.
         */
        void onRefresh();
    }
}
