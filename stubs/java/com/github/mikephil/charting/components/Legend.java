// Stand-in for MPAndroidChart 2.x (not served here): the legend setting; kept, no legend is drawn.
package com.github.mikephil.charting.components;

public class Legend {
	private boolean mEnabled = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}
}
