/*
 * Sets up a CombinedChart that plots results by difficulty over ten labels, 0.1 to 1.0. Bars show
 * the student's question totals on the left axis. Lines show correct rates on the right axis, one
 * for the student and optionally a second set. The constructor applies the styling once; setRates
 * builds fresh data from TreeSets and redraws.
 */
package com.gartaro.school.common.questions.analysis;

import android.content.Context;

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
import com.gartaro.school.R;
import com.gartaro.school.common.personal.model.DiffRate;
import com.gartaro.school.tablet.personal.chart.ChartMarkView;

import java.util.ArrayList;
import java.util.TreeSet;

public class AnalysisChartProvider {
	
	private final String TAG = "ChartProvider";

	private CombinedChart mChart;
	private Context mContext;
	/**
	 * These are the ten x-axis labels. Entries are placed by their iteration order in the TreeSet,
	 * so the n-th DiffRate lands on the n-th label whatever its own difficulty value.
	 */
	private static final String[] diffs = new String[]{"0.1","0.2","0.3","0.4","0.5","0.6","0.7","0.8","0.9","1.0"};	
	
	public AnalysisChartProvider(Context context,CombinedChart chart){
		mChart = chart;
		mContext = context;
		initChart();
	}
	
	private void initChart(){
		// An empty description hides the chart caption, and highlight indicators are turned off;
		// taps show the ChartMarkView marker instead.
		mChart.setDescription("");
		mChart.setDrawHighlightArrow(false);
		mChart.setDrawGridBackground(false);	// 不绘制网格背景
		mChart.setDrawBarShadow(false);			// 设置柱状图是否显示阴影
		mChart.setHighlightIndicatorEnabled(false);
		
		ChartMarkView mv = new ChartMarkView(mContext, R.layout.personal_chart_mark_view);
		mChart.setMarkerView(mv);
		
		// 设置柱状图与折线图的显示顺序
		mChart.setDrawOrder(new CombinedChart.DrawOrder[] { 
				CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
	    });
		
		// 右侧y轴不显示网格线
		YAxis rightAxis = mChart.getAxisRight();
		// Grid lines are off on both y axes, and the legend is disabled below, so the series are
		// identified only by color.
		rightAxis.setDrawGridLines(false);
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		// X轴位于底部
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		
		Legend legend = mChart.getLegend();
		legend.setEnabled(false);
	}
	
	/**
	 * Counts and rates use different scales, so the bars use the left axis and the lines use the
	 * right axis. hisRates may be null, in which case only the student's line is drawn.
	 */
	public void setRates(TreeSet<DiffRate> myRates, TreeSet<DiffRate> hisRates){
		CombinedData combinedData = new CombinedData(diffs);
		combinedData.setData(getAmountBarData(myRates));
		combinedData.setData(getRatesLineData(myRates,hisRates));
		mChart.setData(combinedData);
		mChart.invalidate();
	}
	
	/**
	 * 暂时只显示个人数据
	 */
	private BarData getAmountBarData(TreeSet<DiffRate> myRates){
		BarData barData = new BarData();
		
		int index = 0;
		
		ArrayList<BarEntry> myValues = new ArrayList<>();
		for(DiffRate rate:myRates){
			// The bar height is the number of questions at that difficulty, and the x index comes
			// from the iteration order.
			myValues.add(new BarEntry(rate.qtotal, index++));
		}
		BarDataSet myBarDataSet = 
				new BarDataSet(myValues, mContext.getResources()
						.getString(R.string.personal_chart_my_amount));
		myBarDataSet.setDrawValues(false);
		int myColor = mContext.getResources().getColor(R.color.gray_1);
		myBarDataSet.setColor(myColor);
		barData.addDataSet(myBarDataSet);
		myBarDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		
		return barData;
	}
	
	private LineData getRatesLineData(TreeSet<DiffRate> myRates, TreeSet<DiffRate> hisRates){
		LineData lineData = new LineData();
		lineData.addDataSet(getMyRateLine(myRates));
		if(hisRates!=null){
			lineData.addDataSet(getHisRateLine(hisRates));
		}
		return lineData;
	}
	
	private LineDataSet getHisRateLine(TreeSet<DiffRate> hisRates){
		int index = 0;
		ArrayList<Entry> entrys = new ArrayList<>();
		for(DiffRate rate:hisRates){
			// The correct rate as a float. For example, okcount 3 and qtotal 4 give 0.75. A qtotal
			// of 0 gives NaN or Infinity rather than throwing, because of float division.
			float rValue = (float)rate.okcount/rate.qtotal;
			entrys.add(new Entry(rValue, index++));
		}
		LineDataSet rateLineDataSet = new LineDataSet(entrys,"his rate");
		rateLineDataSet.setDrawValues(false);
		// Unlike the student's line, this line takes a fixed color literal and a fixed label
		// instead of string and color resources.
		int rateColor = 0x66666666;
		rateLineDataSet.setColor(rateColor);
		rateLineDataSet.setLineWidth(2.5f);
		rateLineDataSet.setDrawCircleHole(false);
		rateLineDataSet.setCircleColor(rateColor);
		rateLineDataSet.setCircleSize(7.5f);
		rateLineDataSet.setDrawCubic(true);
		rateLineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
		return rateLineDataSet;
	}
	
	private LineDataSet getMyRateLine(TreeSet<DiffRate> myRates){
		int index = 0;
		ArrayList<Entry> entrys = new ArrayList<>();
		for(DiffRate rate:myRates){
			// Uses the same rate formula and line styling as getHisRateLine, so the two lines
			// differ only in color and label.
			float rValue = (float)rate.okcount/rate.qtotal;
			entrys.add(new Entry(rValue, index++));
		}
		LineDataSet rateLineDataSet = new LineDataSet(entrys,
				mContext.getResources().getString(R.string.personal_chart_my_rate));
		int rateColor = mContext.getResources().getColor(R.color.t_yellow);
		rateLineDataSet.setDrawValues(false);
		rateLineDataSet.setColor(rateColor);
		rateLineDataSet.setLineWidth(2.5f);
		rateLineDataSet.setDrawCircleHole(false);
		rateLineDataSet.setCircleColor(rateColor);
		rateLineDataSet.setCircleSize(7.5f);
		rateLineDataSet.setDrawCubic(true);
		rateLineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
		return rateLineDataSet;
	}
}
