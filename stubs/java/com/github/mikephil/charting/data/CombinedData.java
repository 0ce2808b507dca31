// Stand-in for MPAndroidChart 2.x (not served here): x labels with bar and line data.
package com.github.mikephil.charting.data;

public class CombinedData {
	private String[] mXVals;
	private BarData mBarData;
	private LineData mLineData;
	private float mValueTextSize;
	private int mValueTextColor;

	public CombinedData(String[] xVals) {
		mXVals = xVals;
	}

	public String[] getXVals() {
		return mXVals;
	}

	public void setData(BarData data) {
		mBarData = data;
	}

	public void setData(LineData data) {
		mLineData = data;
	}

	public BarData getBarData() {
		return mBarData;
	}

	public LineData getLineData() {
		return mLineData;
	}

	/**
	 * These value-text setters only store; MPAndroidChart passes them to its data sets.
	 */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}
}
