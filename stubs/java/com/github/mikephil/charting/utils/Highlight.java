// Stand-in for MPAndroidChart 2.x (not served here): names a chosen value by x index and data set.
package com.github.mikephil.charting.utils;

public class Highlight {
	private int mXIndex;
	private int mDataSetIndex;

	public Highlight(int xIndex, int dataSetIndex) {
		mXIndex = xIndex;
		mDataSetIndex = dataSetIndex;
	}

	public int getXIndex() {
		return mXIndex;
	}

	public int getDataSetIndex() {
		return mDataSetIndex;
	}
}
