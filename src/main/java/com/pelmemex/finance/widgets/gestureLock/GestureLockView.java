/*
 * Lays out nine GestureLockItem children in a centred square grid and turns a touch stroke into an
 * ordered list of block ids. Touch events feed selectAt, which adds each block the finger enters.
 * On release, finishGesture hashes the ids, compares the hash with the stored password, recolours
 * the chosen blocks and notifies the listener. dispatchDraw draws the connecting track beneath the
 * blocks, coloured by trackMode. resetGesture restores trackMode and the block colours at each new
 * touch. unmatchedCount only ever grows.
 */
package com.pelmemex.finance.widgets.gestureLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelmemex.finance.core.session.AccountManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 3x3手势解锁盘。手指抬起时把划过的块号（1-9，按划过顺序）取MD5与密码比较并回调结果。
 * 模式1为设置手势：不计错误次数，始终显示轨迹；其余为验证模式，轨迹按用户设置显示。
 */
public class GestureLockView extends ViewGroup
{
    /**
     * Only mode 1 is special; the constructor's setMode(0) and any other value mean verification.
     */
    private static final int MODE_SETTING = 1;
    private static final int COUNT = 3;
    /** 圆块直径占格子边长的比例 */
    private static final float ITEM_RATIO = 0.7f;

    /**
     * onBlockSelected fires once for each newly entered block, and onGestureEvent once for each
     * non-empty stroke. onUnmatchedExceedBoundary fires after onGestureEvent once failures reach
     * the boundary.
     */
    public interface OnGestureEventListener
    {
        void onGestureEvent(boolean matched);

        void onUnmatchedExceedBoundary();

        void onBlockSelected(int id);
    }

    /**
     * Index i holds block id i + 1, in row i / 3 and column i % 3, so id 5 is the centre block.
     */
    private GestureLockItem[] items = new GestureLockItem[COUNT * COUNT];
    // 已选中的块号，按划过顺序
    private List<Integer> selectedIds = new ArrayList<Integer>();
    private OnGestureEventListener listener;
    /**
     * Compared with getUserInputMd5 output, so it must be 32 lowercase hex digits; a null password
     * never matches.
     */
    private String password;
    private int mode;
    private int unmatchedBoundary = 5;
    /**
     * Counts failed verifications. Because the check in finishGesture is >=, every failure after
     * the boundary is reached fires the callback again.
     */
    private int unmatchedCount;
    // 轨迹状态：绘制中为MODE_SELECTED，抬起后为结果状态
    private int trackMode = GestureLockItem.MODE_SELECTED;
    private boolean touching;
    private float touchX, touchY;
    /**
     * Child diameter in pixels, set in onMeasure and read by layout, hit testing and line width.
     */
    private int itemSize;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureLockView(Context context)
    {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < items.length; i++)
        {
            items[i] = new GestureLockItem(context);
            addView(items[i]);
        }
        setMode(0);
    }

    public void setOnGestureEventListener(OnGestureEventListener listener)
    {
        this.listener = listener;
    }

    /**
     * 密码为手势块号串的MD5
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
        // 验证模式下不显示轨迹时，选中块按普通状态绘制
        for (GestureLockItem item : items)
        {
            item.setArrow(0, false, mode != MODE_SETTING);
        }
    }

    public void setUnmatchedBoundary(int unmatchedBoundary)
    {
        this.unmatchedBoundary = unmatchedBoundary;
    }

    public int getUnmatchedBoundary()
    {
        return unmatchedBoundary;
    }

    public int getUnmatchedCount()
    {
        return unmatchedCount;
    }

    public int getUserInputLength()
    {
        // Size of the current stroke, or of the last one until the next touch down clears it.
        return selectedIds.size();
    }

    public String getUserInputMd5()
    {
        // Ids are joined without separators, so the stroke 1-2-3-6 becomes "1236"; single-digit
        // ids keep this unambiguous.
        StringBuilder ids = new StringBuilder();
        for (int id : selectedIds)
        {
            ids.append(id);
        }
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(ids.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
            {
                // Masking gives an int from 0 to 255, so each byte prints as exactly two lowercase
                // hex digits, 32 in total.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // MD5 must be supported by every Java platform, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 清除已划的手势，恢复初始画面
     */
    public void resetGesture()
    {
        selectedIds.clear();
        // A new stroke is drawn in the selected colour until its result is known.
        trackMode = GestureLockItem.MODE_SELECTED;
        for (GestureLockItem item : items)
        {
            item.setMode(GestureLockItem.MODE_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 高度不定时取正方形
        if (heightMode == MeasureSpec.UNSPECIFIED)
        {
            // Example: width 900 with UNSPECIFIED height gives 900x900, and AT_MOST 1200 also
            // gives 900; EXACTLY keeps the given height.
            height = width;
        }
        else if (heightMode == MeasureSpec.AT_MOST)
        {
            height = Math.min(width, height);
        }
        // The division is done in integers before the ratio is applied: a 900 side gives 300 * 0.7
        // = 210, and 1000 gives 333 * 0.7 = 233.
        itemSize = (int) (Math.min(width, height) / COUNT * ITEM_RATIO);
        int itemSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        for (GestureLockItem item : items)
        {
            item.measure(itemSpec, itemSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = r - l;
        int height = b - t;
        int side = Math.min(width, height);
        int cell = side / COUNT;
        int left = (width - side) / 2;
        // The grid is the largest centred square, and the spare width or height is split evenly.
        // Example: 900x1200 gives cell 300 and top 150, so block 1 is centred at (150, 300).
        int top = (height - side) / 2;
        for (int i = 0; i < items.length; i++)
        {
            int cx = left + (i % COUNT) * cell + cell / 2;
            int cy = top + (i / COUNT) * cell + cell / 2;
            items[i].layout(cx - itemSize / 2, cy - itemSize / 2, cx + itemSize / 2, cy + itemSize / 2);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // 轨迹画在圆块下面
        if (!selectedIds.isEmpty() && (mode == MODE_SETTING || AccountManager.getInstance().isGestureLineShow()))
        {
            // A stroke in progress uses the selected fill colour; a finished stroke uses the
            // success or error colour.
            if (trackMode == GestureLockItem.MODE_ERROR)
            {
                linePaint.setColor(GestureLockItem.ERROR_COLOR);
            }
            else if (trackMode == GestureLockItem.MODE_SUCCESS)
            {
                linePaint.setColor(GestureLockItem.SUCCESS_COLOR);
            }
            else
            {
                linePaint.setColor(GestureLockItem.SELECTED_FILL_COLOR);
            }
            // Width is 4% of the block diameter but at least 2px; 210px blocks give 8.4px.
            linePaint.setStrokeWidth(Math.max(2, itemSize * 0.04f));
            View last = null;
            for (int id : selectedIds)
            {
                // Ids are 1-based, hence the - 1 when indexing.
                View item = items[id - 1];
                if (last != null)
                {
                    canvas.drawLine(centerX(last), centerY(last), centerX(item), centerY(item), linePaint);
                }
                last = item;
            }
            if (touching)
            {
                // While the finger is down, a trailing segment runs from the last block to the
                // finger. last is non-null here because selectedIds is not empty.
                canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
            }
        }
        super.dispatchDraw(canvas);
    }

    private static float centerX(View v)
    {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    private static float centerY(View v)
    {
        return (v.getTop() + v.getBottom()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Stored before the switch so that the trailing segment follows every event.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Each touch down starts from a clean board, clearing the previous stroke's result
                // colours.
                resetGesture();
                touching = true;
                if (getParent() != null)
                {
                    // Stops parents such as scrolling containers from taking the stroke as a
                    // scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                selectAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // touching makes MOVE and UP events that arrive after a CANCEL, with no new DOWN,
                // do nothing.
                if (touching)
                {
                    selectAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touching)
                {
                    touching = false;
                    finishGesture();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is cleared without being scored or reported.
                touching = false;
                resetGesture();
                break;
        }
        invalidate();
        // Returning true claims the whole gesture, so the later MOVE and UP events reach this
        // view.
        return true;
    }

    /**
     * 手指落在尚未选中的圆块内时选中它
     */
    private void selectAt(float x, float y)
    {
        float radius = itemSize / 2f;
        for (int i = 0; i < items.length; i++)
        {
            int id = i + 1;
            float dx = x - centerX(items[i]);
            float dy = y - centerY(items[i]);
            // A block counts only once: ids already chosen are skipped, so crossing a block again
            // keeps its first place in the sequence.
            if (!selectedIds.contains(id) && dx * dx + dy * dy <= radius * radius)
            {
                selectedIds.add(id);
                items[i].setMode(GestureLockItem.MODE_SELECTED);
                if (listener != null)
                {
                    listener.onBlockSelected(id);
                }
            }
        }
    }

    private void finishGesture()
    {
        // 没划到任何块不算一次输入
        if (selectedIds.isEmpty())
        {
            return;
        }
        // In setting mode with no password set, matched is false and the blocks turn to the error
        // colour, but no failure is counted.
        boolean matched = password != null && password.equals(getUserInputMd5());
        trackMode = matched ? GestureLockItem.MODE_SUCCESS : GestureLockItem.MODE_ERROR;
        for (int id : selectedIds)
        {
            items[id - 1].setMode(trackMode);
        }
        // Example: with the default boundary of 5, the fifth failed verification fires
        // onUnmatchedExceedBoundary right after onGestureEvent(false).
        boolean counted = mode != MODE_SETTING && !matched;
        if (counted)
        {
            unmatchedCount++;
        }
        // With no listener the count still rises, but nothing is reported.
        if (listener != null)
        {
            listener.onGestureEvent(matched);
            if (counted && unmatchedCount >= unmatchedBoundary)
            {
                listener.onUnmatchedExceedBoundary();
            }
        }
    }
}
