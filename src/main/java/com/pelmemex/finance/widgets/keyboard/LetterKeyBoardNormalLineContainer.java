/*
 * Row whose keys all take a size supplied by another row, laid out as a centred group. onMeasure
 * re-measures each child at exactly that size and sets the row's width to the keys plus their
 * horizontal margins, keeping the height from the normal measure. onLayout places the keys side by
 * side, centred in the row's measured width. Until setChildSize gives a nonzero width, the row
 * measures zero wide.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LetterKeyBoardNormalLineContainer extends LinearLayout
{
    private static final String TAG = LetterKeyBoardNormalLineContainer.class.getSimpleName();
    private int childWidth;
    private int childHeight;

    public LetterKeyBoardNormalLineContainer(Context context)
    {
        super(context);
    }

    public LetterKeyBoardNormalLineContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    /**
     * invalidate only asks for a redraw, so the new size takes effect at the row's next measure
     * pass.
     */
    public void setChildSize(int width, int height)
    {
        childWidth = width;
        childHeight = height;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthLayoutParam = 0;
        // While childWidth is still 0, no child is re-measured and the margin sum stays 0, so the
        // row is 0 wide.
        if (childWidth != 0)
        {
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                widthLayoutParam += params.leftMargin + params.rightMargin;
            }
        }

        // For example, 7 keys of width 90 with left and right margins of 5 give 7 * 90 + 7 * 10 =
        // 700.
        setMeasuredDimension(childWidth * getChildCount() + widthLayoutParam, getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);


        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            // The first term is the empty space left of the centred group, and each key sits one
            // slot further right. For a row 1000 wide with 7 keys of 90 and margins of 5 and 5,
            // the group is 700 and the gap 150. Key 0 lands at 155 and key 1 at 150 + 90 + 10 + 5
            // = 255, one 100-pixel slot apart.
            int leftPos = (getMeasuredWidth() -
                    ((childWidth + params.leftMargin + params.rightMargin) * childCount)) / 2 + child.getMeasuredWidth() * i + (i + 1) * params.leftMargin + params.rightMargin * i;
            // Each key runs from its top margin to the row height minus its bottom margin,
            // whatever its measured height.
            child.layout(leftPos, params.topMargin, leftPos + child.getMeasuredWidth(), getMeasuredHeight() - params.bottomMargin);
        }
    }
}
