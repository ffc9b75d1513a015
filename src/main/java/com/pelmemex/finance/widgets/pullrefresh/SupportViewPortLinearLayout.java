/*
 * Vertical container for PullScrollView content that keeps short children from leaving blank space
 * below them. Each child is first measured normally. Any child other than the one whose id matches
 * notFillPortViewId is then measured again to exactly the parent spec's height if it came out
 * shorter. Under PullScrollView that size is the viewport height, and the exempt child is the
 * refresh header.
 */
package com.pelmemex.finance.widgets.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 功能：配合PullScrollView使用的内容容器
 * 除指定的头部View外，子View测量高度小于父容器高度时撑满父容器高度
 */
public class SupportViewPortLinearLayout extends LinearLayout {
    public static final String CLASS_NAME = "LinearLayout";
    /**
     * Id of the child that is never stretched; PullScrollView sets it to the header's id.
     */
    private int notFillPortViewId;

    public SupportViewPortLinearLayout(Context context) {
        super(context);
    }

    public SupportViewPortLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportViewPortLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SupportViewPortLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void measureChildWithMargins(View child,
                                           int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec,
                                           int heightUsed) {
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);
        // This measure subtracts paddings and margins. The fill below uses the raw parent size,
        // e.g. a 400 px child in a 1200 px viewport is measured again at exactly 1200, not
        // counting the 500 px paddings.
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        // The header keeps its natural height, which PullScrollView reads to place the rest
        // offset.
        if(child.getId() != notFillPortViewId) {
            int parentHeightMeasureSize = View.MeasureSpec.getSize(parentHeightMeasureSpec);
            if (child.getMeasuredHeight() < parentHeightMeasureSize) {
                child.measure(childWidthMeasureSpec, MeasureSpec.makeMeasureSpec(parentHeightMeasureSize, MeasureSpec.EXACTLY));
            }
        }
    }

    public void setNotFillPortViewId(int headViewId) {
        this.notFillPortViewId = headViewId;
    }
}
