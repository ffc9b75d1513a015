/*
 * Draws one node of a gesture-lock grid. onLayout derives the centre and radius, setMode stores a
 * mode and invalidates, and onDraw draws a fill disc, a ring, and in some modes a centre dot and
 * halo, then a rotated arrow path. Every colour and the dot size are public static fields shared
 * by all instances, so changing one changes every node on its next draw. The selected and success
 * modes can fall back to the normal look when fallbackEnabled is set and AccountManager reports
 * that the gesture line is hidden.
 */
package com.pelmemex.finance.widgets.gestureLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pelmemex.finance.core.session.AccountManager;

public class GestureLockItem extends View
{
    private static final String TAG = "GestureLockView";

    /**
     * The ring stroke is this fraction of the radius; a radius of 100 px gives a 6 px stroke.
     */
    public static final float STROKE_RATIO = 0.06f;

    /**
     * setMode accepts any int; a value other than these four matches no case in onDraw, so no
     * disc, ring or dot is drawn.
     */
    public static final int MODE_NORMAL = 256;
    public static final int MODE_SELECTED = 512;
    public static final int MODE_ERROR = 1024;
    public static final int MODE_SUCCESS = 2048;

    public static int NORMAL_RING_COLOR = 0xFF000000;
    public static int NORMAL_FILL_COLOR = 0x00000000;

    public static int ERROR_COLOR = 0xFFFF0000;
    public static int SUCCESS_COLOR = 0xFF00FF00;

    public static int SELECTED_RING_COLOR = 0xFFFFFFFF;
    public static int SELECTED_DOT_COLOR = 0xFFFFFFFF;
    public static int SELECTED_HALO_COLOR = 0xFFFFFFFF;
    public static int ERROR_DOT_COLOR = 0xFFFFFFFF;
    public static int ERROR_HALO_COLOR = 0xFFFFFFFF;
    public static int SELECTED_FILL_COLOR = 0xCC000000;

    /**
     * Raw pixels, not scaled by density or view size; the halo adds 6, so with the default the
     * halo radius is 11 px.
     */
    public static int DOT_RADIUS = 5;

    // 表示该GestureLockItem处于什么状态
    private int mode = MODE_NORMAL;

    // 指明该GestureLockItem是否显示路线箭头
    public boolean showArrow = true;
    // 表示箭头方向，以度为单位，顺时针旋转
    private float arrowAngle = 45;
    // 为true且不显示手势轨迹时，选中和成功状态按普通状态绘制
    public boolean fallbackEnabled = false;

    // 高度，宽度，水平中心，垂直中心，半径，中空半径
    private int height, width, centerX, centerY, radius, spare;

    // 圆环半径，圆饼半径和位移 与最小小半径的比
    private float ringRatio = 0.9f, innerRatio = 0.25f, offsetRatio = 0f;

    // 画笔，用于绘制外环和中心，以及箭头路径
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path arrowPath = new Path();

    public GestureLockItem(Context context)
    {
        this(context, null);
    }

    public GestureLockItem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GestureLockItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * The angle goes straight to Canvas.rotate, which takes degrees. Nothing is invalidated here,
     * so the change shows on the next draw.
     */
    public void setArrow(float angleRad, boolean show, boolean enableFallBack)
    {
        arrowAngle = angleRad;
        showArrow = show;
        fallbackEnabled = enableFallBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // 先更新高宽、中心点和半径
        if (changed)
        {
            // The radius is half the shorter side, so 120×100 gives a radius of 50 centred at (60,
            // 50). These values are 0 until the first changed layout, so an earlier draw produces
            // zero-size shapes.
            width = getWidth();
            height = getHeight();
            centerX = width / 2;
            centerY = height / 2;
            radius = height > width ? width : height;
            radius /= 2;
        }
    }


    /**
     * 设置模式，刷新画面
     */
    public void setMode(int mode)
    {
        this.mode = mode;
        invalidate();
    }
    public int getMode() {
        return mode;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // 画布设置为填充模式
        paint.setStyle(Style.FILL);
        paint.setColor(NORMAL_FILL_COLOR);

        // 根据不同的模式绘制，每次更改模式后，一律刷新画面
        switch (mode)
        {
            case MODE_NORMAL:
                paint.setColor(NORMAL_FILL_COLOR);
                // The disc reaches 0.94 of the radius. The ring is centred at 0.9 with a 0.06
                // stroke, covering 0.87 to 0.93, so the disc edge shows just outside the ring.
                canvas.drawCircle(centerX, centerY, 0.94f * radius, paint);
                drawRing(canvas, NORMAL_RING_COLOR);
                break;
            case MODE_SELECTED:
                // 如果fallback开关打开了
                if (fallbackEnabled && !AccountManager.getInstance().isGestureLineShow()) {
                    paint.setColor(NORMAL_FILL_COLOR);
                    canvas.drawCircle(centerX, centerY, 0.94f * radius, paint);
                    drawRing(canvas, NORMAL_RING_COLOR);
                }else {
                    paint.setColor(SELECTED_FILL_COLOR);
                    canvas.drawCircle(centerX, centerY, 0.94f * radius, paint);
                    drawRing(canvas, SELECTED_RING_COLOR);
                    drawDot(canvas, SELECTED_DOT_COLOR);
                    drawHalo(canvas, SELECTED_HALO_COLOR);
                }
                break;
            case MODE_ERROR:
                // The error mode draws no fill disc, only the ring, dot and halo over whatever
                // lies behind the view.
                drawRing(canvas, ERROR_COLOR);
                drawDot(canvas, ERROR_DOT_COLOR);
                drawHalo(canvas, ERROR_HALO_COLOR);
                break;
            case MODE_SUCCESS:
                if (fallbackEnabled && !AccountManager.getInstance().isGestureLineShow()) {
                    paint.setColor(NORMAL_FILL_COLOR);
                    canvas.drawCircle(centerX, centerY, 0.94f * radius, paint);
                    drawRing(canvas, NORMAL_RING_COLOR);
                }else {
                    drawRing(canvas, SUCCESS_COLOR);
                    drawDot(canvas, SELECTED_DOT_COLOR);
                    drawHalo(canvas, SELECTED_HALO_COLOR);
                }
                break;
        }

        // 箭头绘制，绘制的是填充模式
        if (showArrow && mode != MODE_NORMAL)
        {
            // The arrow uses whatever colour the paint last received in the switch, such as the
            // halo colour, because only the style is reset here. save and restore keep the
            // rotation from affecting later drawing.
            paint.setStyle(Style.FILL);
            canvas.save();
            canvas.rotate(arrowAngle, centerX, centerY);
            canvas.drawPath(arrowPath, paint);
            canvas.restore();
        }

    }

    /**
     * 绘制中心点
     */
    private void drawDot(Canvas canvas, int color)
    {
        paint.setStyle(Style.FILL);
        paint.setColor(color);
        // The dot size is fixed in pixels, while the ring scales with the view.
        canvas.drawCircle(centerX, centerY, DOT_RADIUS, paint);
    }
    private void drawHalo(Canvas canvas,int color) {
        paint.setStyle(Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(centerX, centerY, DOT_RADIUS + 6, paint);
    }

    /**
     * 绘制外环
     */
    private void drawRing(Canvas canvas, int color)
    {
        // STROKE style centres the stroke on the circle. The stroke width stays set on the shared
        // paint, but the later FILL draws ignore it.
        paint.setStyle(Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(STROKE_RATIO * radius);
        canvas.drawCircle(centerX, centerY, ringRatio * radius, paint);
    }
}
