/*
 * Draws nine circles in a 3x3 grid centred inside the padding. Circles whose id is marked selected
 * are filled with the select colour, and the rest are outlined in grey. The state is a flag array
 * indexed by id - 1, and every change triggers a redraw.
 */
package com.pelmemex.finance.widgets.gestureLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelmemex.finance.R;

import java.util.Arrays;

/**
 * 手势缩略图：3x3小圆点，选中的块（1-9）实心显示。
 */
public class GestureThumbnailView extends View
{
    private static final int COUNT = 3;
    private static final int NORMAL_COLOR = 0xFFBBBBBB;
    /** 未指定大小时的边长，dp */
    private static final int DEFAULT_SIZE_DP = 36;

    /**
     * setBlockSelected throws ArrayIndexOutOfBoundsException for ids outside 1..9.
     */
    private boolean[] selected = new boolean[COUNT * COUNT];
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectColor;

    public GestureThumbnailView(Context context)
    {
        this(context, null);
    }

    public GestureThumbnailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        selectColor = getResources().getColor(R.color.gesture_thumbnail_select);
    }

    public void setBlockSelected(int id, boolean isSelected)
    {
        selected[id - 1] = isSelected;
        invalidate();
    }

    public void clearSelected()
    {
        Arrays.fill(selected, false);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Asks for a 36dp square, which is 108px at density 3. resolveSize gives way to an exact
        // size, or to a smaller AT_MOST limit.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The cell comes from the shorter inner side, so the circles stay round and the grid is
        // centred along the longer side. Example: an inner area of 108x150 gives cell 36 and a top
        // offset of 21.
        float cell = Math.min(width, height) / (float) COUNT;
        float radius = cell * 0.3f;
        float left = getPaddingLeft() + (width - cell * COUNT) / 2;
        float top = getPaddingTop() + (height - cell * COUNT) / 2;
        // The outline is a quarter of the radius but at least 1px; the radius is 30% of the cell,
        // which leaves gaps between neighbouring circles.
        paint.setStrokeWidth(Math.max(1, radius / 4));
        for (int i = 0; i < selected.length; i++)
        {
            float cx = left + (i % COUNT + 0.5f) * cell;
            float cy = top + (i / COUNT + 0.5f) * cell;
            // Style and colour are set for every circle because all circles share one Paint.
            paint.setStyle(selected[i] ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected[i] ? selectColor : NORMAL_COLOR);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
