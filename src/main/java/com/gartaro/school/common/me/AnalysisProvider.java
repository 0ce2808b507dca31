/*
 * Configures a pie chart for knowledge-point results and fills it with four slices: the good, ok,
 * bad and none counts, each in its own colour, with no labels or values drawn.
 */
package com.gartaro.school.common.me;

import android.content.Context;
import android.content.res.Resources;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.gartaro.school.R;

import java.util.ArrayList;

/**
 * Pie of one subject's knowledge points: good, ok, bad and none, coloured like the lights.
 */
public class AnalysisProvider {

    /**
     * Display setup only; it sets no data, and setData supplies the slices.
     */
    public static void setupChart(PieChart chart) {
        chart.setDrawHoleEnabled(true);
        chart.setHoleColorTransparent(true);
        chart.setHoleRadius(50);
        chart.setDrawCenterText(false);
        chart.setRotationEnabled(false);
        chart.setDrawSliceText(false);
        chart.setHighlightEnabled(false);
    }

    public static void setData(Context context, PieChart chart, StatisticsProvider.SubjectResult result) {
        // Order matters, because index i here pairs with colour i below. For example, goodCount 3,
        // okCount 1, badCount 0 and noneCount 4 give slices of 3/8, 1/8, none and 4/8 of the
        // circle.
        int[] values = new int[]{result.goodCount, result.okCount, result.badCount, result.noneCount};
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < values.length; i++) {
            yVals.add(new Entry(values[i], i));
            // One empty label per entry, so each x index has a slot but no slice text.
            xVals.add("");
        }
        Resources res = context.getResources();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(res.getColor(R.color.t_green));
        colors.add(res.getColor(R.color.t_yellow));
        colors.add(res.getColor(R.color.t_red));
        colors.add(res.getColor(R.color.gray_1));
        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setColors(colors);
        dataSet.setSelectionShift(0f);
        dataSet.setSliceSpace(1f);
        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);
        chart.setData(data);
        chart.invalidate();
    }
}
