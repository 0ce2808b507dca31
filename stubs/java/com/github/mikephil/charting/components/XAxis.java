// Stand-in for MPAndroidChart 2.x (not served here): the x axis settings; kept, not drawn.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
	public enum XAxisPosition { BOTTOM }

	private XAxisPosition mPosition;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}
}
