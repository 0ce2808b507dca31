/*
 * Drives a horizontal strip of comparison entries for one student and reports the chosen entry's
 * rate set to a listener. The entries are the class average, the class's top students and the
 * school average. onKnownodeSelected builds and sorts the list from a ChartProvider.Result, hands
 * it to StudentRankAdapter and selects position 0. After that, pre() and next() step the selection
 * with wraparound. Every selection goes through select(), which keeps the Gallery, the adapter's
 * position and the listener in step.
 */
package com.gartaro.school.mobile.personal.study.chart;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.gartaro.school.R;
import com.gartaro.school.common.model.user.Tstudent;
import com.gartaro.school.common.personal.ChartProvider;
import com.gartaro.school.common.personal.RankListItem;
import com.gartaro.school.common.personal.model.DiffRate;
import com.gartaro.school.common.utils.Debuger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class RankListProvider {

    private final String TAG = "ChartProvider";

    /* members */
    private Context mContext;
    private StudentRankAdapter mAdapter;
    private Gallery mGallery;
    private int mStudentId;
    /**
     * Size of the last loaded list, used for wraparound; it is positive whenever mSelection is 0
     * or more, so the modulo in next() never divides by zero.
     */
    private int mCount;
    /**
     * -1 means no list, or an empty one, has been loaded; pre() and next() do nothing until
     * onKnownodeSelected sets it to 0.
     */
    private int mSelection = -1;

    /**
     * Called from select() with the chosen item's rates and name; while null, selections are not
     * reported.
     */
    private OnHisRateSelectedListener mOnHisRateSelectedListener;

    public interface OnHisRateSelectedListener {
        public void onHisRateSelected(TreeSet<DiffRate> hisRates, String text);
    }

    public RankListProvider(Context context, Gallery gallery, int studentId) {
        mContext = context;
        mGallery = gallery;
        mStudentId = studentId;
        mAdapter = new StudentRankAdapter(mContext);
        mGallery.setAdapter(mAdapter);
        // Returning true consumes every touch, so the Gallery cannot be flung or tapped and the
        // selection moves only through pre() and next().
        mGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mGallery.setSelection(mSelection, true);
    }

    public void pre() {
        if (mSelection >= 0) {
            mSelection--;
            if (mSelection < 0) {
                // Stepping back from 0 gives -1, which becomes mCount - 1; with 3 items, 0 wraps
                // to 2.
                mSelection = mCount + mSelection;
            }
            select(mSelection);
        }
    }

    public void next() {
        if (mSelection >= 0) {
            mSelection = (mSelection + 1) % mCount;
            select(mSelection);
        }
    }

    /**
     * Scrolls the Gallery with animation, records the position in the adapter and then reports
     * that item's rates and name; position must lie within the adapter's list.
     */
    private void select(int position) {
        mGallery.setSelection(position, true);
        mAdapter.select(position);
        RankListItem item = mAdapter.getItem(position);
        if (mOnHisRateSelectedListener != null) {
            mOnHisRateSelectedListener.onHisRateSelected(item.rates, item.name);
        }
    }

    public TreeSet<DiffRate> onKnownodeSelected(ChartProvider.Result result) {
        /*
         * FLOW:
         * 1. build list: class average, class top students, school average
         * 2. reset adapter
         * 3. select position 0
         */
        boolean found = false;
        // Gets the first non-null set in build order: class average, then the first student met in
        // the HashMap's unordered key set, then school average. It is chosen before sorting, so it
        // need not be the item that select(0) reports.
        TreeSet<DiffRate> hisRates = null;
        ArrayList<RankListItem> data = new ArrayList<>();
        if (result.classAvgRateList != null) {
            if (!found) {
                hisRates = result.classAvgRateList;
                found = true;
            }
            data.add(new RankListItem(result.classAvgRateList,
                    mContext.getResources().getString(R.string.personal_class_avrg), "", R.drawable.portrait_default_round,
                    false, RankListItem.HIS_RATE_CLASS_AVRG, -100));
        }
        if (result.classTopRateMap != null) {
            // Ids missing from classTopStuList find no student here, so they are logged and left
            // out of the list.
            HashMap<Integer, Tstudent> studentMap = getStudentMap(result.classTopStuList);
            Set<Integer> studentIds = result.classTopRateMap.keySet();
            for (int studentId : studentIds) {
                if (studentId == mStudentId) {

                }
                Tstudent student = studentMap.get(studentId);
                if (student != null) {
                    TreeSet<DiffRate> studentRates = result.classTopRateMap.get(studentId);
                    if (studentRates != null) {
                        if (!found) {
                            hisRates = studentRates;
                            found = true;
                        }
                        // The last argument is the student's index in topStuIdList, or -1 if the
                        // id is absent from it.
                        data.add(new RankListItem(studentRates, student.studentName, student.studentPic, -1, true,
                                RankListItem.HIS_RATE_STUDENT, result.topStuIdList.indexOf(Integer.valueOf(student.studentId))));
                    }
                } else {
                    Debuger.log(TAG, "get student null:" + studentId);
                }
            }
        }
        if (result.schoolAvgRateList != null) {
            if (!found) {
                hisRates = result.schoolAvgRateList;
            }
            data.add(new RankListItem(result.schoolAvgRateList, mContext.getResources().getString(R.string.personal_school_avrg), "",
                    R.drawable.portrait_default_round, false, RankListItem.HIS_RATE_SCHOOL_AVRG, 10000));
        }
        Collections.sort(data); // by ranking: class average, top students best first, school average
        mAdapter.setData(data);
        mCount = data.size();
        // Only a non-empty list moves the selection to 0, which also notifies the listener of the
        // first item. An empty one sets it back to -1, so pre() and next() do nothing.
        mSelection = -1;
        if (mCount > 0) {
            mSelection = 0;
            select(mSelection);
        }
        return hisRates;
    }

    /**
     * Averages okcount/qtotal over the set; rates 3/4 and 1/2 give (0.75 + 0.5) / 2 = 0.625. An
     * empty set returns 0, and a qtotal of 0 makes an infinite or NaN term by float division.
     */
    private float getScores(TreeSet<DiffRate> rates) {
        float score = 0f;
        for (DiffRate item : rates) {
            score += ((float) item.okcount) / item.qtotal;
        }
        if (rates.size() != 0) {
            score /= ((float) rates.size());
        }
        return score;
    }
    
    public RankListItem getSelectedItem() {
        return mAdapter.getSelectedItem();
    }

    /**
     * A later student with the same id replaces an earlier one, and a null list gives an empty
     * map, so every lookup in onKnownodeSelected then misses.
     */
    private HashMap<Integer, Tstudent> getStudentMap(ArrayList<Tstudent> students) {
        HashMap<Integer, Tstudent> map = new HashMap<>();
        if (students != null) {
            for (Tstudent s : students) {
                map.put(s.studentId, s);
            }
        } else {
            Debuger.log(TAG, "students null");
        }
        return map;
    }

    public void setOnHisRateSelectedListener(OnHisRateSelectedListener listener) {
        mOnHisRateSelectedListener = listener;
    }
}
