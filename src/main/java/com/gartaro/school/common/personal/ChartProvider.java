/*
 * Fills an MPAndroidChart combined chart with per-difficulty statistics. Bars on the left axis
 * show each of ten difficulty buckets' qtotal, and lines on the right axis show the correct rate
 * okcount/qtotal for the user's own set and, optionally, a comparison set. initChart sets up axes
 * and style once; onKnownodeSelected or setupChart then builds a new CombinedData from DiffRate
 * sets, and onHimSelected swaps only the comparison line in the data already on the chart.
 * onKnownodeSelected stores its result in mChartInfo, which onHimSelected needs before it acts.
 * Bars and lines place records with the same bucket rule across ten x positions labeled 0.1 to
 * 1.0, so they line up.
 */
package com.gartaro.school.common.personal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.gartaro.school.R;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.user.Tstudent;
import com.gartaro.school.common.personal.model.DiffRate;
import com.gartaro.school.common.utils.Debuger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class ChartProvider {
    private final String TAG = "ChartProvider";
    /**
     * Ten difficulty buckets, one per label in diffs.
     */
    private final int DIFF_AMOUNT = 10;

    private Context mContext;

    private CombinedChart mChart;
    private TextView mNothingTv;
    /**
     * Last result given to onKnownodeSelected. It is null until then, and onHimSelected returns
     * early while it is.
     */
    private Result mChartInfo;
    private float TEXT_SIZE;
    private int mTextColor;

    /**
     * Plain holder of query parameters; nothing in this class builds or reads one.
     */
    public static class Request {
        public int knownodeId;
        public int studentId;
        public int classId;
        public int schoolId;
        public int areaId;
        public String topRates;

        public Request(int knownodeId, int studentId, int classId, int schoolId, int areaId,
                       String topRates) {
            this.knownodeId = knownodeId;
            this.studentId = studentId;
            this.classId = classId;
            this.schoolId = schoolId;
            this.areaId = areaId;
            this.topRates = topRates;
        }
    }

    /**
     * Only myRateList is read in this class, by onKnownodeSelected; the other lists and maps pass
     * through untouched.
     */
    public static class Result extends BaseResult {
        public TreeSet<DiffRate> myRateList;
        public TreeSet<DiffRate> classAvgRateList;
        public TreeSet<DiffRate> schoolAvgRateList;
        public HashMap<Integer, TreeSet<DiffRate>> areaAvgRateMap;
        public HashMap<Integer, TreeSet<DiffRate>> classTopRateMap;
        public ArrayList<Integer> topStuIdList;
        public ArrayList<Tstudent> classTopStuList;
    }

    /**
     * X-axis labels, one per bucket: bucket 1 covers difficulty 1..10 and is labeled 0.1, and
     * bucket 10 covers 91..100 and is labeled 1.0.
     */
    private static final String[] diffs = new String[]{"0.1", "0.2", "0.3", "0.4", "0.5", "0.6",
            "0.7", "0.8", "0.9", "1.0"};

    /**
     * nothingTv may be null; each visibility change checks for that.
     */
    public ChartProvider(Context context, CombinedChart chart, TextView nothingTv) {
        mChart = chart;
        mNothingTv = nothingTv;
        mContext = context;
        mTextColor = mContext.getResources().getColor(R.color.gray_7);
        TEXT_SIZE = 13f;
    }

    /**
     * Turns off zooming, dragging and highlighting so the chart is display-only, and draws bars
     * before lines.
     */
    public void initChart() {
        mChart.setDescription("");
        mChart.setDrawHighlightArrow(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setHighlightIndicatorEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);

        mChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        });

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTextSize(TEXT_SIZE);
        rightAxis.setTextColor(mTextColor);
        // The right axis carries the rate lines, so it is capped at 1, the largest okcount/qtotal
        // when okcount does not exceed qtotal.
        rightAxis.setAxisMaxValue(1f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Rates get one decimal, so 0.75 shows as 0.8.
                return String.format("%.1f", value);
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextSize(TEXT_SIZE);
        leftAxis.setTextColor(mTextColor);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Question totals on the left axis are shown as whole numbers.
                return String.format("%.0f", value);
            }
        });

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(TEXT_SIZE);
        xAxis.setTextColor(mTextColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Builds the data the same way as onKnownodeSelected, but changes no visibility and stores no
     * mChartInfo, so onHimSelected still returns early after only this call. myRates must be
     * non-null because both entry builders iterate it; hisRates may be null.
     */
    public void setupChart(TreeSet<DiffRate> myRates, TreeSet<DiffRate> hisRates) {
        CombinedData data = new CombinedData(diffs);
        data.setValueTextSize(TEXT_SIZE);
        data.setValueTextColor(mTextColor);

        // Bars come from the user's own totals only.
        data.setData(getAmountBarData(myRates));
        data.setData(getRatesLineData(myRates, hisRates));

        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * result.myRateList must be non-null, since its size is read; hisRates is null when the result
     * has no comparison list. The chart is hidden only when both are empty. Storing the result is
     * what lets onHimSelected proceed.
     */
    public void onKnownodeSelected(Result result, TreeSet<DiffRate> hisRates, String markViewText) {
        if (result.myRateList.size() == 0 && (hisRates == null || hisRates.size() == 0)) {
            mChart.setVisibility(View.INVISIBLE);
            if (mNothingTv != null) {
                mNothingTv.setVisibility(View.VISIBLE);
            }
        } else {
            mChart.setVisibility(View.VISIBLE);
            if (mNothingTv != null) {
                mNothingTv.setVisibility(View.GONE);
            }
        }
        mChartInfo = result;

        CombinedData data = new CombinedData(diffs);
        data.setValueTextSize(TEXT_SIZE);
        data.setValueTextColor(mTextColor);

        data.setData(getAmountBarData(result.myRateList));
        data.setData(getRatesLineData(result.myRateList, hisRates));

        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * Walks the chart's current line sets and replaces, by index, each set whose label differs
     * from the localized my-rate label with a line built from hisRates, then redraws. If the chart
     * was built without a comparison line, only the user's line exists and nothing changes.
     */
    public void onHimSelected(TreeSet<DiffRate> hisRates, String markViewText) {
        if (mChartInfo == null) {
            Debuger.log(TAG, "onHimSelected:chart result null");
            return;
        }

        CombinedData data = mChart.getData();
        if (data == null) {
            Debuger.log(TAG, "onHimSelected:data null");
            return;
        }

        LineData lineData = data.getLineData();
        if (lineData == null) {
            Debuger.log(TAG, "onHimSelected:lineData null");
            return;
        }

        List<LineDataSet> setList = lineData.getDataSets();
        if (setList == null) {
            Debuger.log(TAG, "onHimSelected:dataSets null");
            return;
        }

        // replace every line except the user's own rate line
        int i = 0;
        for (LineDataSet set : setList) {
            String label = set.getLabel();
            // Matching is by label, so the comparison line's label must never equal the localized
            // my-rate string.
            if (!label.equals(mContext.getResources().getString(R.string.personal_chart_my_rate))) {
                setList.set(i, getHisRateLine(hisRates));
            }
            i++;
        }

        mChart.invalidate();
    }

    /**
     * The comparison line, when present, is added first, so the user's line is always last in the
     * set list.
     */
    private LineData getRatesLineData(TreeSet<DiffRate> myRates, TreeSet<DiffRate>
            hisRates) {
        LineData lineData = new LineData();

        if (hisRates != null) {
            lineData.addDataSet(getHisRateLine(hisRates));
        }

        lineData.addDataSet(getMyRateLine(myRates));

        return lineData;
    }


    /**
     * Turns DiffRate records, taken in ascending diff order, into bars of height qtotal, with zero
     * bars for skipped and trailing buckets. For example, diffs 20 and 50 put bars at x 1 and x 4
     * and zeros at 0, 2, 3 and 5..9.
     */
    private ArrayList<BarEntry> getFullBarEntries(TreeSet<DiffRate> list) {
        // This first pass only logs each record.
        int k = 0;
        for (DiffRate item : list) {
            int okcount = item.okcount;
            int qtotal = item.qtotal;

            int diff = item.diff;
            k++;
            Debuger.log(TAG, "bar item:" + okcount + "/" + qtotal + " " + diff + " " + k);
        }

        ArrayList<BarEntry> eList = new ArrayList<>();
        int index = 0;
        for (DiffRate item : list) {
            int max = item.qtotal;

            // difficulty bucket (1..10), filling skipped buckets with zero bars
            int diff = item.diff / 10 + (item.diff % 10 == 0 ? 0 : 1);
            int gap = diff - (index + 1);
            for (int i = gap; i > 0; i--) {
                eList.add(new BarEntry(0, index));
                index++;
            }

            eList.add(new BarEntry((float) max, index));
            index++;
        }

        // Pads the entries to DIFF_AMOUNT; the loop runs zero times when index has already reached
        // it.
        for (int i = index; i < DIFF_AMOUNT; i++) {
            eList.add(new BarEntry(0, i));
        }

        for (Entry e : eList) {
            Debuger.log(TAG, "bar entry:" + e.getVal() + " " + e.getXIndex());
        }

        return eList;
    }

    /**
     * Places records by the same bucket rule as the bars, but skipped buckets get no entry, so the
     * line joins only the buckets that have data. The y value is okcount/qtotal, so 3 correct out
     * of 4 gives 0.75 at that bucket.
     */
    private ArrayList<Entry> getFullLineEntries(TreeSet<DiffRate> list) {
        int k = 0;
        for (DiffRate item : list) {
            int okcount = item.okcount;
            int qtotal = item.qtotal;

            int diff = item.diff;
            k++;
            Debuger.log(TAG, "rate item:" + okcount + "/" + qtotal + " " + diff + " " + k);
        }

        ArrayList<Entry> eList = new ArrayList<>();
        int index = 0;
        for (DiffRate item : list) {
            int diff = item.diff / 10 + (item.diff % 10 == 0 ? 0 : 1);
            int gap = diff - (index + 1);
            // Only moves index past the empty buckets without adding points, so the drawn line
            // bridges the gap.
            for (int i = gap; i > 0; i--) {
                index++;
            }

            // A record with qtotal 0 still takes its x slot but adds no point, which also avoids
            // dividing by zero.
            if (item.qtotal == 0) {
                index++;
                continue;
            } else {
                // The cast comes before the division, so 3/4 gives 0.75 rather than integer 0.
                float rate = (float) item.okcount / item.qtotal;
                eList.add(new Entry(rate, index));
                index++;
            }
        }

        for (Entry e : eList) {
            Debuger.log(TAG, "rate entry:" + e.getVal() + " " + e.getXIndex());
        }

        return eList;
    }

    /**
     * Builds the comparison line on the right axis with a fixed label, which onHimSelected relies
     * on to tell it apart from the user's line.
     */
    private LineDataSet getHisRateLine(TreeSet<DiffRate> list) {
        ArrayList<Entry> entries = getFullLineEntries(list);

        LineDataSet set1 = new LineDataSet(entries, "his rate");
        int color = mContext.getResources().getColor(R.color.gray_5);
        set1.setDrawValues(false);
        set1.setValueTextColor(mTextColor);
        set1.setValueTextSize(TEXT_SIZE);
        set1.setColor(color);
        set1.setLineWidth(2.5f);
        set1.setDrawCircleHole(false);
        set1.setCircleColor(color);
        set1.setCircleSize(7.5f);
        set1.setDrawCubic(true);
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        return set1;
    }

    /**
     * Its label is the localized string that onHimSelected matches to leave this line untouched.
     */
    private LineDataSet getMyRateLine(TreeSet<DiffRate> list) {
        ArrayList<Entry> entries = getFullLineEntries(list);

        LineDataSet set1 = new LineDataSet(entries, mContext.getResources().getString(R.string
                .personal_chart_my_rate));
        int color = mContext.getResources().getColor(R.color.t_yellow);
        set1.setDrawValues(false);
        set1.setValueTextColor(mTextColor);
        set1.setValueTextSize(TEXT_SIZE);
        set1.setColor(color);
        set1.setLineWidth(2.5f);
        set1.setDrawCircleHole(false);
        set1.setCircleColor(color);
        set1.setCircleSize(7.5f);
        set1.setDrawCubic(true);
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        return set1;
    }

    /**
     * Bound to the left axis, whose labels show whole numbers for the question totals.
     */
    private BarData getAmountBarData(TreeSet<DiffRate> list) {
        BarData barData = new BarData();

        ArrayList<BarEntry> eList = getFullBarEntries(list);

        BarDataSet barSet1 = new BarDataSet(eList, mContext.getResources().getString(R.string
                .personal_chart_my_amount));

        barSet1.setDrawValues(false);
        barSet1.setColor(mContext.getResources().getColor(R.color.gray_1));
        barData.addDataSet(barSet1);
        barSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        return barData;
    }
}
