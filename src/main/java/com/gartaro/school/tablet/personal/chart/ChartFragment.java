/*
 * Shows a chart and a ranking list that compare the pupil's per-difficulty rates on one knowledge
 * node with other groups' rates. onCreateView must run first, because it creates the
 * RankListProvider over the list view and the ChartProvider over the chart, and wires taps on list
 * rows to the chart. onKnowledgeSelected records the current node and takes its result from
 * mDataMap or from the server. notifyOnQuestionDone always fetches the current node again. Every
 * result reaches notifyViewOnDataChang, which rebuilds the list first and then redraws the chart
 * with the default comparison rates and label the list picks.
 */
package com.gartaro.school.tablet.personal.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.github.mikephil.charting.charts.CombinedChart;
import com.gartaro.school.R;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.user.Tclass;
import com.gartaro.school.common.network.ErrorListenerProvider;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.personal.ChartProvider;
import com.gartaro.school.common.personal.RankListItem;
import com.gartaro.school.common.personal.model.DiffRate;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.tablet.personal.BaseFragment;

import framework.net.impl.NetworkRequest;

import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONObject;

public class ChartFragment extends BaseFragment {

	private final String TAG = "ChartFragment";
	private RankListProvider mRankListProvider;
	private ChartProvider mChartProvider;
	/**
	 * The node currently shown. It is set only in onKnowledgeSelected and stays 0, the int
	 * default, until the first selection.
	 */
	private int mKnownodeId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle args) {
		super.onCreateView(inflater, root, args);
		Debuger.log(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.personal_chart, root, false);
		ListView listView = (ListView) view.findViewById(R.id.personal_chart_listview);
		mRankListProvider = new RankListProvider(getActivity(), listView, mAccountInfo.student.studentId);
		// The listener reads mChartProvider only when a row is tapped, after onCreateView has
		// returned, so the field assigned below is set by then.
		mRankListProvider.setOnHisRateSelectedListener(new RankListProvider.OnHisRateSelectedListener() {
			@Override
			public void onHisRateSelected(TreeSet<DiffRate> hisRates, String markText) {
				mChartProvider.onHimSelected(hisRates, markText);
			}
		});
		CombinedChart chart = (CombinedChart) view.findViewById(R.id.personal_chart_chart);
		TextView nothingTv = (TextView) view.findViewById(R.id.personal_chart_nothing);
		mChartProvider = new ChartProvider(getActivity(), chart, nothingTv);
		// The chart is set up before any data exists, so it has a valid state until the first
		// reply arrives.
		mChartProvider.initChart();
	    
		return view;
	}
	
	/**
	 * Skips the mDataMap lookup and always asks the server for the current node. A successful
	 * reply replaces that node's cached result.
	 */
	public void notifyOnQuestionDone() {
		Tclass tclass = mAccountInfo.tclass; // null for a pupil in no class, as in LoginRequest
		final ChartProvider.Request request = new ChartProvider.Request(mKnownodeId,
				mAccountInfo.student.studentId,
				tclass == null ? -99 : tclass.classId,
				tclass == null ? -99 : tclass.schoolId,
				mAccountInfo.student.areaId, "");
		// The listener reads request.knownodeId, not mKnownodeId, so each reply is tagged with the
		// node it was asked for, even if the selection has changed by the time it arrives.
		NetworkRequest.requestJson("http://app.school.example/SchoolServer/func_student/statistics/compare/getbyknownode.stu",
				request, "utf-8", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject obj) {
				BaseResult result = GsonParser.parserWithErrorToast(getActivity(), obj.toString(), ChartProvider.Result.class);
				// A null parse result is dropped here with no further message from this method.
				if (result != null) {
					ChartProvider.Result cpResult = (ChartProvider.Result) result;
					if (result.success) {
						mDataMap.put(request.knownodeId, cpResult);
						notifyViewOnDataChang(cpResult, request.knownodeId);
					} else {
						Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
					}
				}
			}
		}, ErrorListenerProvider.getDefault(getActivity()));
	}
	
	/**
	 * Holds the result of each node id for the life of this fragment, filled only from successful
	 * replies. No shown code removes entries.
	 */
	private HashMap<Integer, ChartProvider.Result> mDataMap = new HashMap<Integer, ChartProvider.Result>();
	public void onKnowledgeSelected(KnownodeTree knownodeTree) {
		mKnownodeId = knownodeTree.node.knownodeId;
		Tclass tclass = mAccountInfo.tclass; // null for a pupil in no class, as in LoginRequest
		final ChartProvider.Request request = new ChartProvider.Request(mKnownodeId, 
				mAccountInfo.student.studentId,
				tclass == null ? -99 : tclass.classId,
				tclass == null ? -99 : tclass.schoolId,
				mAccountInfo.student.areaId, "");
		// On a cache hit the view is redrawn at once, with no request.
		ChartProvider.Result result = mDataMap.get(mKnownodeId);
		if (result == null) {
			NetworkRequest.requestJson("http://app.school.example/SchoolServer/func_student/statistics/compare/getbyknownode.stu",
					request, "utf-8", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject obj) {
					BaseResult result = GsonParser.parserWithErrorToast(getActivity(), obj.toString(), ChartProvider.Result.class);
					if (result != null) {
						ChartProvider.Result cpResult = (ChartProvider.Result) result;
						if (result.success) {
							mDataMap.put(request.knownodeId, cpResult);
							notifyViewOnDataChang(cpResult, request.knownodeId);
						} else {
							Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
						}
					}
				}
			}, ErrorListenerProvider.getDefault(getActivity()));
		} else {
			notifyViewOnDataChang(result, mKnownodeId);
		}
	}
	
	/**
	 * Example: node 5 is requested, then node 7 is picked from the cache. When 5's reply lands it
	 * is cached under 5, but 5 != 7 returns early, so the chart keeps showing 7.
	 */
	private void notifyViewOnDataChang(ChartProvider.Result result, int knownodeId) {
		if (knownodeId != mKnownodeId) { // a late reply for a node no longer selected
			return;
		}
		Debuger.log(TAG, "test rates:"+knownodeId);
		// The list is rebuilt before the chart because it decides the default comparison rates and
		// the selected row, whose name labels the chart.
		TreeSet<DiffRate> hisRate = mRankListProvider.onKnownodeSelected(result);
		for (DiffRate rate : result.myRateList) {
			Debuger.log(TAG, rate.diff + ":" + rate.okcount + "/" + rate.qtotal);
		}
		// Stays empty when the list has no rows, since getSelectedItem then returns null.
		String markViewText = "";
		RankListItem selectedItem = mRankListProvider.getSelectedItem();
		if (selectedItem != null) {
			markViewText = selectedItem.name;
		}
		mChartProvider.onKnownodeSelected(result, hisRate, markViewText);
	}
}
