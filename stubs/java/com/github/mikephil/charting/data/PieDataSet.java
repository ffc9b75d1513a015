// Stand-in for MPAndroidChart's pie data set (the library is not served by Maven Central): the
// slices' values and colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

	private final List<Entry> entries;
	private List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace;
	private boolean drawValues = true;

	/**
	 * This stub ignores the label argument, while MPAndroidChart keeps it as the data set's label.
	 */
	public PieDataSet(List<Entry> entries, String label) {
		this.entries = entries == null ? new ArrayList<Entry>() : entries;
	}

	/** 扇区之间的间隔，单位为度 */
	public void setSliceSpace(float degrees) {
		sliceSpace = Math.max(0f, degrees);
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors == null ? new ArrayList<Integer>() : colors;
	}

	/** 颜色按顺序循环使用；未设置颜色时为灰色 */
	public int getColor(int index) {
		return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
	}

	public void setDrawValues(boolean drawValues) {
		this.drawValues = drawValues;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public List<Entry> getEntries() {
		return entries;
	}
}
