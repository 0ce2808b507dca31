// Stand-in for MPAndroidChart 2.x (not served here): the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
	private float mSelectionShift;
	private float mSliceSpace;

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setSelectionShift(float shift) {
		mSelectionShift = shift;
	}

	public void setSliceSpace(float degrees) {
		mSliceSpace = degrees;
	}
}
