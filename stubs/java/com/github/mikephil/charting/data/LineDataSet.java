// Stand-in for MPAndroidChart 2.x (not served here): the points of one line.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
	private float mLineWidth = 1f;
	private boolean mDrawCircleHole = true;
	private int mCircleColor;
	private float mCircleSize = 4f;
	private boolean mDrawCubic;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setDrawCircleHole(boolean enabled) {
		mDrawCircleHole = enabled;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	/**
	 * Kept as given; MPAndroidChart converts the size from dp to pixels.
	 */
	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}

	public void setDrawCubic(boolean enabled) {
		mDrawCubic = enabled;
	}
}
