// Stand-in for MPAndroidChart 2.x (not served here): one value at an x index, with optional attached data.
package com.github.mikephil.charting.data;

public class Entry {
	private float mVal;
	private int mXIndex;
	private Object mData;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}

	public void setData(Object data) {
		mData = data;
	}

	public Object getData() {
		return mData;
	}
}
