// Stand-in for MPAndroidChart 2.x (not served here): the look settings shared by both axes; kept, not drawn.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
	private float mTextSize = 10f;
	private int mTextColor;
	private boolean mDrawGridLines = true;
	private boolean mDrawAxisLine = true;

	public void setTextSize(float size) {
		mTextSize = size;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}
}
