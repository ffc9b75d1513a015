/*
 * A view that draws a filled circle, optional centred text, and a progress arc over the circle.
 * Styled attributes give the colours, sizes, max, text visibility and style. update stores the
 * text, colours and a target progress and schedules a redraw. onDraw clamps that target to max and
 * uses the result as the drawn progress, replacing any value setProgress wrote. Centre and radius
 * come from the width alone.
 */
package com.pelmemex.finance.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pelmemex.finance.R;

import java.math.BigDecimal;

public class RoundProgressBar extends View {

	/**
	 * Draws the progress as an arc from the top, clockwise.
	 */
	public static final int STYLE_STROKE = 0;

	/**
	 * Draws the progress as a pie wedge starting at the three o'clock position.
	 */
	public static final int STYLE_FILL = 1;

	private Paint paint;

	private int cricleColor; // 外圈的颜色

	private int cricleProgressColor;// 进度的颜色

	private int textColor; // 中间字体的颜色

	private float textSize; // 字体大小

	private float roundWidth; // 外圈的宽度

	private BigDecimal maxDecimal;

	private double max; // 最大进度值

	private double progress; // 当前进度值

	private boolean textVisible; // 是否显示下中间的文字，若为false，则不显示

	/**
	 * Either STYLE_STROKE or STYLE_FILL; any other value draws no arc.
	 */
	private int style;

	// 目标进度
	private double targetProgress;

	// 目标进度显示的文字
	private String text;

	private BigDecimal hundredDecimal = new BigDecimal(100);

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		// 属性读取：使用上下文context对象获取相关属性，比如R.styleable.RoundProgressBar
		cricleColor = typedArray.getColor(0,
				Color.parseColor("#fceada"));
		cricleProgressColor = typedArray.getColor(1,
				Color.parseColor("#fa7f83"));
		// Attributes are read by index into R.styleable.RoundProgressBar, so these numbers must
		// match that array's order. The defaults are raw pixels, 10 for the text size and 5 for
		// the ring width.
		textColor = typedArray.getColor(5, 0xFFFF0000);
		textSize = typedArray.getDimension(6, 10);
		roundWidth = typedArray.getDimension(2, 5);
		max = typedArray.getInteger(3, 100);
		textVisible = typedArray.getBoolean(4, true);
		style = typedArray.getInt(7, STYLE_STROKE);
		// 一定记得释放资源
		typedArray.recycle();
		maxDecimal = new BigDecimal(max);
	}

	// 核心方法
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/**
		 * 画最外层的大圆环
		 */
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Example: width 200 and roundWidth 10 give centre 100 and radius 95.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		paint.setColor(cricleColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.FILL); // 设置实心
		paint.setAntiAlias(true); // 设置抗锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);

		// Clamps the target so the sweep never exceeds a full circle. A target of 150 with max 100
		// draws 100.
		if (this.targetProgress > max) {
			progress = max;
		} // 重新设置当前的进度值
		if (this.targetProgress <= max) {
			progress = this.targetProgress;
		}

		if (textVisible) {
			if (!TextUtils.isEmpty(text)) {
				float textWidth = paint.measureText(text); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
				// A baseline of centre plus half the text size roughly centres the text
				// vertically.
				canvas.drawText(text, centre - textWidth / 2, centre + textSize
						/ 2, paint); // 画出文字
			}
		}
		/**
		 * 画圆弧
		 */
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(cricleProgressColor); // 设置进度的颜色
		// The oval is inset by half the stroke width. With the example above it spans 10 to 190,
		// so the 10-wide stroke covers radii 85 to 95 and stays inside the filled circle.
		RectF oval = new RectF(centre - radius + roundWidth / 2, centre
				- radius + roundWidth / 2, centre + radius - roundWidth / 2,
				centre + radius - roundWidth / 2); // 用于定义的圆弧的形状和大小的界限
		switch (style) {
		case STYLE_STROKE:
			paint.setStyle(Paint.Style.STROKE);
			// The start angle 270 is the top, and the sweep is progress * 360 / max degrees
			// clockwise. Progress 25 of max 100 gives 90 degrees, from the top to the right.
			canvas.drawArc(oval, 270, (float) (progress * 360 / max), false,
					paint); // 根据进度画圆弧
			break;
		case STYLE_FILL:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter true joins the arc to the centre, which gives a filled wedge.
			canvas.drawArc(oval, 0, (float) (progress * 360 / max), true, paint); // 根据进度画圆弧
			break;
		}
	}

	public synchronized double getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Negative maxima are rejected. There is no redraw here, so the new max shows at the next
		// onDraw.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized double getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param p
	 */
	public synchronized void setProgress(double p) {
		// Negative values throw, and values above max are clamped. postInvalidate lets this be
		// called from a non-UI thread.
		if (p < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (p > max) {
			p = max;
		}
		if (p <= max) {
			progress = p;
			postInvalidate();
		}
	}

	public int getCricleColor() {
		return cricleColor;
	}

	/**
	 * Like the other plain setters below, this only stores the value; it shows up at the next
	 * redraw.
	 */
	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return cricleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public String getText() {
		return text;
	}

	public void update(String text, int textColor, int cricleColor,
			double progress) {
		// progress is stored as the target without checks. onDraw clamps values above max, and
		// postInvalidate allows calls from any thread.
		this.text = text;
		this.textColor = textColor;
		this.cricleColor = cricleColor;
		this.targetProgress = progress;
		postInvalidate();
	}

}
