// Stand-in for MPAndroidChart 2.x (not served here): a pie's x labels and its one data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
	private List<String> mXVals;
	private PieDataSet mDataSet;
	private boolean mDrawValues = true;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		mXVals = xVals;
		mDataSet = dataSet;
	}

	public PieDataSet getDataSet() {
		return mDataSet;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}
}
