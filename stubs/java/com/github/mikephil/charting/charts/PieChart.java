// Stand-in for MPAndroidChart's PieChart (the library is not served by Maven Central): a small
// View that draws the data set's slices in its colours, with an optional hole, slice texts,
// values, legend and description, and animates the sweep in.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PieChart extends View {

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final Legend legend = new Legend();
	private final Set<Integer> highlighted = new HashSet<Integer>();

	private PieData data;
	private String description = "";
	private boolean drawHole = true;
	/** 中间空洞的半径，占饼图半径的百分比 */
	private float holeRadiusPercent = 50f;
	private boolean holeTransparent = false;
	private int transparentCircleColor = 0x64FFFFFF;
	private boolean usePercentValues;
	private boolean touchEnabled = true;
	private boolean drawSliceText = true;
	/** 动画进度 0..1 */
	private float phase = 1f;
	private ValueAnimator animator;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(Color.DKGRAY);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleRadius(float percent) {
		holeRadiusPercent = Math.max(0f, Math.min(100f, percent));
	}

	public void setHoleColorTransparent(boolean transparent) {
		holeTransparent = transparent;
	}

	public void setTransparentCircleColor(int color) {
		transparentCircleColor = color;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setDrawSliceText(boolean enabled) {
		drawSliceText = enabled;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(PieData data) {
		this.data = data;
		highlighted.clear();
		invalidate();
	}

	/** 突出显示这些下标的扇区；null 清除 */
	public void highlightValues(int[] indices) {
		highlighted.clear();
		if (indices != null) {
			for (int i : indices) {
				highlighted.add(i);
			}
		}
		invalidate();
	}

	/** 扇区在 duration 毫秒内按缓动展开 */
	public void animateY(int duration, Easing.EasingOption easing) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.setInterpolator(easing);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		phase = 0f;
		animator.start();
	}

	/**
	 * In this stub a touch gets only View's default handling; in MPAndroidChart a PieChart also
	 * turns on drag and highlights the tapped slice.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchEnabled && super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PieDataSet set = data == null ? null : data.getDataSet();
		if (set == null || set.getEntries().isEmpty()) {
			return;
		}
		List<Entry> entries = set.getEntries();
		float textSize = textPaint.getTextSize();
		float legendHeight = legend.isEnabled() ? textSize * 2f : 0f;
		float offset = textSize / 2f; // 突出扇区的位移
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight;
		float radius = Math.min(width, height) / 2f - offset;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;

		float total = 0f;
		int shown = 0;
		for (Entry e : entries) {
			if (e.getVal() > 0) {
				total += e.getVal();
				shown++;
			}
		}
		float space = shown > 1 ? set.getSliceSpace() : 0f;

		// 有空洞时用描边画圆环，空洞保持透明
		float ringRadius = drawHole ? (radius + holeRadius) / 2f : radius;
		slicePaint.setStyle(drawHole ? Paint.Style.STROKE : Paint.Style.FILL);
		slicePaint.setStrokeWidth(radius - holeRadius);
		float angle = 270f;
		for (int i = 0; i < entries.size(); i++) {
			float value = Math.max(0f, entries.get(i).getVal());
			float sweep = total > 0 ? value / total * 360f * phase : 0f;
			if (sweep > space) {
				float mid = (float) Math.toRadians(angle + sweep / 2f);
				float dx = highlighted.contains(i) ? (float) Math.cos(mid) * offset : 0f;
				float dy = highlighted.contains(i) ? (float) Math.sin(mid) * offset : 0f;
				oval.set(cx + dx - ringRadius, cy + dy - ringRadius, cx + dx + ringRadius, cy + dy + ringRadius);
				slicePaint.setColor(set.getColor(i));
				canvas.drawArc(oval, angle + space / 2f, sweep - space, !drawHole, slicePaint);
			}
			angle += sweep;
		}

		if (drawHole && !holeTransparent) {
			slicePaint.setStyle(Paint.Style.FILL);
			slicePaint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, holeRadius, slicePaint);
		}
		if (drawHole && Color.alpha(transparentCircleColor) > 0) {
			float ringWidth = Math.min(radius * 0.05f, radius - holeRadius);
			slicePaint.setStyle(Paint.Style.STROKE);
			slicePaint.setStrokeWidth(ringWidth);
			slicePaint.setColor(transparentCircleColor);
			canvas.drawCircle(cx, cy, holeRadius + ringWidth / 2f, slicePaint);
		}

		drawTexts(canvas, set, entries, total, cx, cy, drawHole ? ringRadius : radius * 0.6f);

		if (!TextUtils.isEmpty(description)) {
			canvas.drawText(description, getWidth() - getPaddingRight() - textPaint.measureText(description),
					getHeight() - getPaddingBottom() - legendHeight - textSize / 2f, textPaint);
		}
		if (legend.isEnabled()) {
			float x = getPaddingLeft();
			float y = getHeight() - getPaddingBottom() - textSize / 2f;
			for (int i = 0; i < entries.size(); i++) {
				slicePaint.setStyle(Paint.Style.FILL);
				slicePaint.setColor(set.getColor(i));
				canvas.drawRect(x, y - textSize, x + textSize, y, slicePaint);
				x += textSize * 1.5f;
				String label = data.getXVal(entries.get(i).getXIndex());
				canvas.drawText(label, x, y, textPaint);
				x += textPaint.measureText(label) + textSize;
			}
		}
	}

	/** 在扇区中部写 x 标签和/或数值（百分比或原值） */
	private void drawTexts(Canvas canvas, PieDataSet set, List<Entry> entries, float total,
			float cx, float cy, float textRadius) {
		if ((!drawSliceText && !set.isDrawValuesEnabled()) || total <= 0) {
			return;
		}
		float angle = 270f;
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float value = Math.max(0f, e.getVal());
			float sweep = value / total * 360f * phase;
			if (value > 0) {
				StringBuilder text = new StringBuilder();
				if (drawSliceText) {
					text.append(data.getXVal(e.getXIndex()));
				}
				if (set.isDrawValuesEnabled()) {
					if (text.length() > 0) {
						text.append(' ');
					}
					text.append(usePercentValues ? String.format(Locale.US, "%.1f %%", value / total * 100f)
							: String.format(Locale.US, "%.2f", value));
				}
				double mid = Math.toRadians(angle + sweep / 2f);
				float x = cx + (float) Math.cos(mid) * textRadius - textPaint.measureText(text.toString()) / 2f;
				float y = cy + (float) Math.sin(mid) * textRadius + textPaint.getTextSize() / 3f;
				canvas.drawText(text.toString(), x, y, textPaint);
			}
			angle += sweep;
		}
	}
}
