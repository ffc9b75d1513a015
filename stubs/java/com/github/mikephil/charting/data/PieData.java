// Stand-in for MPAndroidChart's pie data (the library is not served by Maven Central): the x
// labels and the one data set of a pie.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieData {

	private final List<String> xVals;
	private final PieDataSet dataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSet = dataSet;
	}

	/** 同时作用于数据集 */
	public void setDrawValues(boolean enabled) {
		if (dataSet != null) {
			dataSet.setDrawValues(enabled);
		}
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	/** x 标签，下标越界时为空串 */
	public String getXVal(int index) {
		return index >= 0 && index < xVals.size() ? xVals.get(index) : "";
	}
}
