// Stand-in for MPAndroidChart 2.x (not served here): the lines of a combined chart.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
