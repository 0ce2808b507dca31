/*
 * Shows a student's results for one knowledge node as a chart beside a strip of comparison
 * entries. onCreateView wires a RankListProvider to a ChartProvider and hooks the previous and
 * next buttons to the strip. It then calls start(), which posts a request for the comparison data.
 * A successful reply goes to notifyViewOnDataChang, which loads the strip and then hands the full
 * result, the rates picked by RankListProvider and the selected item's name to the chart.
 */
package com.gartaro.school.mobile.personal.study.chart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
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
import com.gartaro.school.mobile.personal.study.BaseStudyFragment;

import framework.net.impl.NetworkRequest;

import java.util.TreeSet;

import org.json.JSONObject;

public class StudyChartFragment extends BaseStudyFragment {

    /* members */
    private ChartProvider mChartProvider;
    private RankListProvider mRankListProvider;

    /**
     * RankListProvider ignores these steps until a non-empty list has been loaded.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chart_pre_btn:
                    mRankListProvider.pre();
                    break;
                case R.id.chart_next_btn:
                    mRankListProvider.next();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_study_chart_fragment, container, false);

        mRankListProvider = new RankListProvider(getActivity(), (Gallery) view.findViewById(R.id.chart_compare_galley), mAccountInfo.student.studentId);
        // The listener reads mChartProvider when it fires, not now; that field is assigned below,
        // and the listener first fires only once start()'s reply has arrived.
        mRankListProvider.setOnHisRateSelectedListener(new RankListProvider.OnHisRateSelectedListener() {

            @Override
            public void onHisRateSelected(TreeSet<DiffRate> hisRates, String text) {
                mChartProvider.onHimSelected(hisRates, text);
            }
        });

        CombinedChart chart = (CombinedChart) view.findViewById(R.id.personal_chart_chart);
        TextView nothingTv = (TextView) view.findViewById(R.id.personal_chart_nothing);
        mChartProvider = new ChartProvider(getActivity(), chart, nothingTv);
        mChartProvider.initChart();

        view.findViewById(R.id.chart_pre_btn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.chart_next_btn).setOnClickListener(mOnClickListener);

        start();
        return view;
    }

    public void start() {
        // Kept as a final local so the reply handler passes on the node that was actually
        // requested.
        final int knownodeId = mNode.node.knownodeId;
        Tclass tclass = mAccountInfo.tclass; // null for a pupil in no class, as in LoginRequest
        // Without a class, -99 is sent as both class id and school id.
        ChartProvider.Request request = new ChartProvider.Request(knownodeId, mAccountInfo.student.studentId,
                tclass == null ? -99 : tclass.classId, tclass == null ? -99 : tclass.schoolId, mAccountInfo.student.areaId, "");
        NetworkRequest.requestJson("http://app.school-server.example/YdschServer/func_student/statistics/compare/getbyknownode.stu", request, "utf-8",
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject obj) {
                        // A null parse result is dropped silently here; an unsuccessful one shows
                        // its message in a long toast.
                        BaseResult result = GsonParser.parserWithErrorToast(getActivity(), obj.toString(), ChartProvider.Result.class);
                        if (result != null) {
                            ChartProvider.Result cpResult = (ChartProvider.Result) result;
                            if (result.success) {
                                notifyViewOnDataChang(cpResult, knownodeId);
                            } else {
                                Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, ErrorListenerProvider.getDefault(getActivity()));
    }

    private void notifyViewOnDataChang(ChartProvider.Result result, int knownodeId) {
        // This call already selects item 0 and, through the listener, sends its rates to the chart
        // before the full result is delivered below.
        TreeSet<DiffRate> hisRate = mRankListProvider.onKnownodeSelected(result);
        String markViewText = "";
        // Null when the list came back empty, which leaves the label empty.
        RankListItem item = mRankListProvider.getSelectedItem();
        if (item != null) {
            markViewText = item.name;
        }
        mChartProvider.onKnownodeSelected(result, hisRate, markViewText);
    }
}
