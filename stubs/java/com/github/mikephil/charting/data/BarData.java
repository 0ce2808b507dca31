// Stand-in for MPAndroidChart 2.x (not served here): the bars of a combined chart.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
}
