/*
 * Lays out one grid cell per knowledge point. Each cell has a ring-shaped pie chart of correct
 * against wrong answers, the point's name, and its correct fraction. New cells get a ViewHolder,
 * and their chart is set up once by initPieChart. Every bind, including a recycled cell, replaces
 * the chart's data through setPieChart. A null rate list shows no cells.
 */
package com.gartaro.school.common.questions.analysis;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.gartaro.school.R;
import com.gartaro.school.common.personal.model.KnowledgeRate;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeRateAdapter extends BaseAdapter {

    private Context mContext;
    private List<KnowledgeRate> mRateList;

    public KnowledgeRateAdapter(Context context, List<KnowledgeRate> rates) {
        mContext = context;
        mRateList = rates;
    }

    @Override
    public int getCount() {
        return mRateList == null ? 0 : mRateList.size();
    }

    @Override
    public KnowledgeRate getItem(int position) {
        return mRateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Chart setup is applied only when a cell is first inflated; recycled cells keep it and
        // only get new data.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.qset_rate_grid, parent, false);
            holder = new ViewHolder(view);
            initPieChart(holder.chart);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        KnowledgeRate rate = getItem(position);
        setPieChart(holder.chart, rate);
        holder.nodeTv.setText(rate.knowledgeName);
        // A fraction, not a percentage: 2 of 3 prints "0.7". The division is float, so a qtotal of
        // 0 gives NaN instead of throwing.
        float fRate = (float) rate.okcount / rate.qtotal;
        holder.rateTv.setText(String.format("%.1f", fRate));
        return view;
    }

    static class ViewHolder {
        @InjectView(R.id.qset_rate_chart) PieChart chart;
        @InjectView(R.id.qset_rate_rate) TextView rateTv;
        @InjectView(R.id.qset_rate_node) TextView nodeTv;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    // Pie check set
    private static String[] mItems = new String[]{""};


    /**
     * Static, so it needs no adapter state; it only configures appearance and interaction, with no
     * data.
     */
    public static void initPieChart(PieChart chart) {
        chart.setDescription("");
        chart.setHoleColorTransparent(true);
        // 设置中心圆是否显示
        chart.setDrawHoleEnabled(true);
        // 中心圆半径
        chart.setHoleRadius(86);
        // 禁用也可以点击
        chart.setHighlightEnabled(true);
        // 居中文字
        chart.setDrawCenterText(false);
        // 禁止旋转
        chart.setRotationEnabled(false);
        chart.setDrawSliceText(false);
        Legend l = chart.getLegend();
        l.setEnabled(false);
    }

    // 画饼图
    private void setPieChart(PieChart chart, KnowledgeRate rate) {
        // Two slices, correct and the remainder: okcount 3 of qtotal 5 gives values 3 and 2.
        int[] values = new int[]{rate.okcount, rate.qtotal - rate.okcount};
        // 领先部分
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Colours pair with the slices by index: the theme colour for correct, white for the rest.
        colors.add(mContext.getResources().getColor(R.color.base_theme));
        colors.add(Color.WHITE);
        // 加数据
        int count = values.length;
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            yVals.add(new Entry(values[i], i));
        }

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // With a one-element mItems, i % 1 is always 0, so each slice gets the empty label.
            xVals.add(mItems[i % mItems.length]);
        }
        PieDataSet dataSet = new PieDataSet(yVals, "");
        // 设置饼状图各个颜色
        dataSet.setColors(colors);
        // 去掉滑动阴影部分
        dataSet.setSelectionShift(0f);
        dataSet.setSliceSpace(2f);

        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);
        chart.setData(data);
        // undo all highlights
        chart.highlightValues(null);
        chart.invalidate();
    }
}
