/*
 * Keyboard row that sets the key size for other rows. After its own normal measure, it takes its
 * first child's measured width and height and passes them to each row registered with addLine.
 * Those rows then measure their keys at exactly that size, so all rows share one key size. An
 * empty row passes 0 by 0, which makes the registered rows measure zero wide.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class LetterKeyBoardFirstLineContainer extends LinearLayout
{
    private List<LetterKeyBoardNormalLineContainer> lines = new ArrayList<LetterKeyBoardNormalLineContainer>();

    public LetterKeyBoardFirstLineContainer(Context context)
    {
        super(context);
    }

    public LetterKeyBoardFirstLineContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void addLine(LetterKeyBoardNormalLineContainer view)
    {
        lines.add(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Calling super first measures the children, so the first child's size read below is
        // current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0, height = 0;
        if (getChildCount() > 0)
        {
            width = getChildAt(0).getMeasuredWidth();
            height = getChildAt(0).getMeasuredHeight();
        }

        for (int i = 0; i < lines.size(); i++)
        {
            lines.get(i).setChildSize(width, height);
        }
    }
}
