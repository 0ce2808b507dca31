// Stand-in for MPAndroidChart 2.x (not served here): a labelled list of entries with their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
	private List<T> mYVals;
	private String mLabel;
	private List<Integer> mColors = new ArrayList<>();
	private boolean mDrawValues = true;
	private int mValueTextColor = Color.BLACK;
	private float mValueTextSize = 10f;
	private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

	public DataSet(List<T> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
		mColors.add(Color.GRAY);
	}

	public List<T> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}

	/** The list given is kept, so changes to it show at the next draw. */
	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	public void setColor(int color) {
		mColors = new ArrayList<>();
		mColors.add(color);
	}

	public List<Integer> getColors() {
		return mColors;
	}

	/** Colour of entry i; the list repeats when shorter. */
	public int getColor(int i) {
		return mColors.get(i % mColors.size());
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		mAxisDependency = dependency;
	}
}
