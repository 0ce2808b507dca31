// Stand-in for MPAndroidChart 2.x (not served here): a y axis's settings; kept, not drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {
	/** Which y axis a data set is read against. */
	public enum AxisDependency { LEFT, RIGHT }

	private float mAxisMaxValue = Float.NaN;
	private ValueFormatter mValueFormatter;

	public void setAxisMaxValue(float max) {
		mAxisMaxValue = max;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		mValueFormatter = formatter;
	}
}
