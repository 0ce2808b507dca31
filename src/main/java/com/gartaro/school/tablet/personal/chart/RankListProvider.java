/*
 * Builds the ranking list for a node's result and reports taps on its rows. onKnownodeSelected
 * gathers the class average, each top student found in classTopStuList, and the school average
 * into RankListItems. It sorts them, hands them to the adapter, resets the highlight to row 0, and
 * returns the rate set to compare by default. A tap highlights the row and passes that row's rates
 * and name to the listener.
 */
package com.gartaro.school.tablet.personal.chart;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartaro.school.R;
import com.gartaro.school.common.model.user.Tstudent;
import com.gartaro.school.common.personal.ChartProvider;
import com.gartaro.school.common.personal.RankListItem;
import com.gartaro.school.common.personal.model.DiffRate;
import com.gartaro.school.common.utils.Debuger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class RankListProvider {
	private final String TAG = "ChartProvider";
	private Context mContext;
	private StudentRankAdapter mAdapter;
	private ListView mListView;
	/**
	 * Called only on taps, not when onKnownodeSelected picks the default rates.
	 */
	private OnHisRateSelectedListener mOnHisRateSelectedListener;
	private int mStudentId;
	
	public RankListProvider(final Context context, ListView listView, int studentId) {
		mContext = context;
		mListView = listView;
		mStudentId = studentId;
		mAdapter = new StudentRankAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.select(position);
				RankListItem listItem = mAdapter.getItem(position);
				if (mOnHisRateSelectedListener != null) {
					mOnHisRateSelectedListener.onHisRateSelected(listItem.rates, listItem.name);
				}
			}
		});
	}

	/**
	 * Returns the first rate set present, in this order: class average, then the first top student
	 * the map's iteration yields, then school average. Returns null when none are present.
	 */
	public TreeSet<DiffRate> onKnownodeSelected(ChartProvider.Result result) {
		boolean selected = false;
		TreeSet<DiffRate> selectedRate = null;
		ArrayList<RankListItem> list = new ArrayList<RankListItem>();
		if (result.classAvgRateList != null) {
			if (!selected) {
				selectedRate = result.classAvgRateList;
				selected = true;
			}
			list.add(new RankListItem(
					result.classAvgRateList,
					mContext.getResources().getString(R.string.personal_class_avrg),
					"",
					R.drawable.portrait_default_round,
					false, RankListItem.HIS_RATE_CLASS_AVRG,-10));
		}
		if (result.classTopRateMap != null) {
			HashMap<Integer, Tstudent> studentMap = getStudentMap(result.classTopStuList);
			Iterator<Integer> iterator = result.classTopRateMap.keySet().iterator();
			while (iterator.hasNext()) {
				int studentId = iterator.next();
				if (studentId == mStudentId) {
				}
				// Ids in the rate map with no matching student in classTopStuList are logged and
				// left out of the list.
				Tstudent topStudent = studentMap.get(studentId);
				if (topStudent != null) {
					TreeSet<DiffRate> topRates = result.classTopRateMap.get(studentId);
					if (topRates != null) {
						if (!selected) {
							selectedRate = topRates;
							selected = true;
						}
						list.add(new RankListItem(
								topRates, topStudent.studentName, topStudent.studentPic, -1, true, RankListItem.HIS_RATE_STUDENT,result.topStuIdList.indexOf(topStudent.studentId)));
					}
				} else {
					Debuger.log(TAG, "get student null:"+studentId);
				}
			}
		}
		if (result.schoolAvgRateList != null) {
			if (!selected) {
				selectedRate = result.schoolAvgRateList;
			}
			list.add(new RankListItem(
					result.schoolAvgRateList,
					mContext.getResources().getString(R.string.personal_school_avrg),
					"",
					R.drawable.portrait_default_round,
					false,RankListItem.HIS_RATE_SCHOOL_AVRG, 100000));
		}
		// The selection is reset to position 0. After sorting and setData, that position points to
		// the first sorted row.
		if (list.size() > 0) {
			mAdapter.select(0);
		}
		Collections.sort(list); // by ranking: class average, top students best first, school average
		mAdapter.setData(list);
		return selectedRate;
	}

	/**
	 * Averages okcount/qtotal over the rates and returns 0 for an empty set. Example: 3/4 and 1/2
	 * give (0.75 + 0.5) / 2 = 0.625. A qtotal of 0 gives NaN or infinity under float division.
	 */
	private float getScores(TreeSet<DiffRate> rates) {
		float scores = 0;
		for (DiffRate diffRate : rates) {
			scores += ((float)diffRate.okcount / diffRate.qtotal);
		}
		if (rates.size() != 0) {
			scores /= rates.size();
		}
		return scores;
	}

	public RankListItem getSelectedItem() {
		return mAdapter.getSelectedItem();
	}
	
	/**
	 * Later students with the same id overwrite earlier ones. A null list gives an empty map, so
	 * every top student is skipped.
	 */
	private HashMap<Integer, Tstudent> getStudentMap(ArrayList<Tstudent> students) {
		HashMap<Integer, Tstudent> r = new HashMap<Integer, Tstudent>(); 
		if (students != null) {
			for (Tstudent  student : students) {
				r.put(student.studentId, student);
			}
		} else {
			Debuger.log(TAG, "students null");
		}
		return r;
	}
	
	public void setOnHisRateSelectedListener(OnHisRateSelectedListener listener) {
		mOnHisRateSelectedListener = listener;
	}
	
	public interface OnHisRateSelectedListener {
		void onHisRateSelected(TreeSet<DiffRate> hisRate, String text);
	}
}
