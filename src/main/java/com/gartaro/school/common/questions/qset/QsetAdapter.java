/*
 * Fills a list with one row per question set, showing a "new" icon until the set is done, the
 * teacher's name found by id, the set name, and its average difficulty scaled down by 100. setData
 * swaps in the whole list and teacher table at once, and onQsetDone marks one row finished by its
 * position and redraws. Row views are recycled, and a ViewHolder stored as each row's tag caches
 * the child views.
 */
package com.gartaro.school.common.questions.qset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.model.source.Tqset;
import com.gartaro.school.common.model.user.Tteacher;
import com.gartaro.school.common.utils.Debuger;

import java.util.ArrayList;

public class QsetAdapter extends BaseAdapter {
    private final String TAG = "QsetAdapter";
    private Context mContext;
    /**
     * Stays null until setData is called; getCount reports 0 rows in that case.
     */
    private ArrayList<QsetProvider.Result.Qset> mData;
    private ArrayList<Tteacher> mTeachers;

    public QsetAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list objects themselves, so the flags onQsetDone sets land on the caller's
     * Qset instances.
     */
    public void setData(ArrayList<QsetProvider.Result.Qset> data, ArrayList<Tteacher> teachers) {
        mData = data; mTeachers = teachers;
        notifyDataSetChanged();
    }

    /**
     * qsetIndex is a list position; an index out of range, such as -1 when no row was tapped,
     * changes nothing, but the list is still redrawn.
     */
    public void onQsetDone(int qsetIndex, int stuworkId) {
        Debuger.log(TAG, "onActivityResult onQsetDone:" + qsetIndex);
        if (qsetIndex>=0 && qsetIndex < mData.size()) {
            Debuger.log(TAG, "onActivityResult qset name:" + mData.get(qsetIndex).qsetName);
            mData.get(qsetIndex).isDone = true;
            mData.get(qsetIndex).stuworkId = stuworkId;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public QsetProvider.Result.Qset getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when there is no recycled view to reuse; a reused view brings its
        // holder along through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                R.layout.personal_qset_list, parent, false);
            holder = new ViewHolder();
            holder.newIcon = (ImageView) convertView.findViewById(R.id.study_new_icon);
            holder.diff = (TextView) convertView.findViewById(R.id.study_diff);
            holder.name = (TextView) convertView.findViewById(R.id.study_name);
            holder.from = (TextView) convertView.findViewById(R.id.study_from);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        QsetProvider.Result.Qset data = getItem(position);
        if (data.isDone) {
            holder.newIcon.setVisibility(View.GONE);
        }
        else {
            holder.newIcon.setVisibility(View.VISIBLE);
        }
        holder.from.setText(getTeacherName(data));
        holder.name.setText(data.qsetName);
        // qsetAvgdiff is divided by 100 and shown with two decimals, so 345 shows as "3.45", using
        // the default locale's decimal separator.
        holder.diff.setText(String.format("%.2f", data.qsetAvgdiff / 100f));
        return convertView;
    }
    /**
     * Linear search in which the first teacher with a matching teacherId wins; a null table or no
     * match yields an empty string.
     */
    private String getTeacherName(Tqset qset) {
        if (mTeachers != null) {
            for (Tteacher teacher : mTeachers) {
                if (teacher.teacherId == qset.teacherId) {
                    return teacher.teacherName;
                }
            }
        }
        Debuger.log(TAG, "cant find teacher : " + qset.teacherId);
        return "";
    }

    static class ViewHolder {
        ImageView newIcon;
        TextView diff;
        TextView name;
        TextView from;
    }
}
