// Stand-in for MPAndroidChart 2.x (not served here): turns an axis value into its label.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
	String getFormattedValue(float value);
}
