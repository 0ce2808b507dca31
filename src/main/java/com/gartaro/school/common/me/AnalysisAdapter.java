/*
 * Feeds a grid of per-subject result cards, one per key of a map from subject id to SubjectResult.
 * Positions follow the map's key iteration order: getItem and getSubject both index
 * keySet().toArray() by position, so the counts, pie chart and subject name on one card come from
 * the same id. Subject names are found by scanning the subjects list for a matching subjectId.
 */
package com.gartaro.school.common.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.charts.PieChart;
import com.gartaro.school.R;
import com.gartaro.school.common.model.source.Tsubject;

import java.util.ArrayList;
import java.util.HashMap;

public class AnalysisAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Tsubject> subjects;
    private HashMap<Integer, StatisticsProvider.SubjectResult> map = new HashMap<>();

    public AnalysisAdapter(Context context, HashMap<Integer, StatisticsProvider.SubjectResult> map, ArrayList<Tsubject> subjects) {
        this.context = context;
        this.map = map;
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        // A null map gives an empty grid instead of failing.
        return map != null && map.keySet() != null ? map.keySet().size() : 0;
    }

    @Override
    public StatisticsProvider.SubjectResult getItem(int position) {
        // Builds a new key array on each call. With keys 7 and 3 in iteration order, position 1
        // resolves to subject 3.
        int key = (int) map.keySet().toArray()[position];
        return map.get(key);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Chart styling through setupChart runs only when a view is first inflated. Recycled views
        // keep that styling and only receive new data below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.me_subject_grid, parent, false);
            holder = new ViewHolder(convertView);
            AnalysisProvider.setupChart(holder.chart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final StatisticsProvider.SubjectResult item = getItem(position);
        holder.badCount.setText("" + item.badCount);
        holder.goodCount.setText("" + item.goodCount);
        holder.okCount.setText("" + item.okCount);
        holder.noneCount.setText("" + item.noneCount);
        AnalysisProvider.setData(context, holder.chart, item);
        Tsubject sub = getSubject(position);
        holder.subjectName.setText(sub.subjectName);
        return convertView;
    }

    /**
     * Returns null when no subject in the list carries the id.
     */
    private Tsubject getSubject(int position) {
        int subjectId = (int) map.keySet().toArray()[position];
        for (Tsubject tsubject : subjects) {
            if (tsubject.subjectId == subjectId) {
                return tsubject;
            }
        }
        return null;
    }

    class ViewHolder {
        @InjectView(R.id.me_subject_chart)
        PieChart chart;
        @InjectView(R.id.me_subject_good)
        TextView goodCount;
        @InjectView(R.id.me_subject_ok)
        TextView okCount;
        @InjectView(R.id.me_subject_bad)
        TextView badCount;
        @InjectView(R.id.me_subject_none)
        TextView noneCount;
        @InjectView(R.id.me_subject_sub)
        TextView subjectName;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
