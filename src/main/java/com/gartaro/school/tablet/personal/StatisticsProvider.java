/*
 * Shows the correct-answer rate and the share of peers beaten for one knowledge node, taken from
 * the statistics that the base class keeps under the root node. resetStatistics stores the node
 * id, and setStatistics redraws that stored node, so the last choice stays on screen when the data
 * is refreshed.
 */
package com.gartaro.school.tablet.personal;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.personal.BaseStatisticsProvider;
import com.gartaro.school.common.utils.Debuger;

import java.util.List;

public class StatisticsProvider extends BaseStatisticsProvider {
	private TextView mRateTv;
	private TextView mDefeatTv;
	private static final int MIN_QTOTAL = 1;
	private View mRootView;
	/**
	 * Stays 0 until resetStatistics is first called.
	 */
	private int mKnownodeId; // the node shown, kept for a refresh of the statistics
	private final String TAG = "StatisticsProvider";

	public StatisticsProvider() {
	}

	public void initView(View root) {
		mRootView = root.findViewById(R.id.personal_statics_root);
		mDefeatTv = (TextView) root.findViewById(R.id.personal_statistics_defeat);
		mRateTv = (TextView) root.findViewById(R.id.personal_statistics_rate);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		// Only an exact 1024x720 screen gets the tighter margins; every other size keeps the
		// layout's own values.
		if (w == 1024 && h == 720) {
			View defeatGroup = root.findViewById(R.id.personal_statistics_defeat_group);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) defeatGroup.getLayoutParams();
			lp.topMargin = 0;
			defeatGroup.setLayoutParams(lp);

			FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) mRateTv.getLayoutParams();
			llp.bottomMargin = 0;
			mRateTv.setLayoutParams(llp);
			
			View knownodeText = root.findViewById(R.id.personal_knownode_text);
			LinearLayout.LayoutParams _lp = (LinearLayout.LayoutParams) knownodeText.getLayoutParams();
			_lp.topMargin = 10;
			knownodeText.setLayoutParams(_lp);
		}
	}

	public void resetStatistics(int knownodeId) {
		mKnownodeId = knownodeId;
		// The list is looked up under the base class's root node id, not the node id; if no list
		// is stored yet, nothing changes.
		List<Result.Statistics> list = mStatisticsMap.get(mRootKnownodeId);
		if (list != null) {
			Debuger.log(TAG, "looking for knownode ID, target:" + knownodeId);
			for (Result.Statistics ss : list) {
				if (ss.knownodeId == knownodeId) {
					Debuger.log(TAG, "...found:" + ss.knownodeId);
					// A node with no questions hides the whole panel and stops the search.
					if (ss.qtotal < MIN_QTOTAL) {
						if (mRootView.getVisibility() != View.INVISIBLE) {
							mRootView.setVisibility(View.INVISIBLE);
						}
						return;
					}
					if (mRootView.getVisibility() != View.VISIBLE) {
						mRootView.setVisibility(View.VISIBLE);
					}
					float defeat = 0;
					// For example, okcount 3 and qtotal 4 give 0.75, shown as "0.75".
					float rate = (float) ss.okcount / ss.qtotal;
					Debuger.log(TAG, "...okcount:" + ss.okcount);
					Debuger.log(TAG, "...qtotal:" + ss.qtotal);
					mRateTv.setText(String.format("%.2f", rate));
					// A studentTowho of 1 ranks within the class and any other value within the
					// area; for example classTotal 30 and classSeq 6 give (30 - 6) / 30 = 0.8,
					// shown as 80.
					if (mAccountInfo.student.studentTowho == 1) {
						defeat = (float) (ss.classTotal - ss.classSeq) / ss.classTotal;
						int di = (int) (defeat * 100);
						mDefeatTv.setText(String.format(mContext.getString(R.string.personal_statistics_defeat_class), di));
					} else {
						defeat = (float) (ss.areaTotal - ss.areaSeq) / ss.areaTotal;
						int di = (int) (defeat * 100);
						mDefeatTv.setText(String.format(mContext.getString(R.string.personal_statistics_defeat_area), di));
					}
					// The search goes on, so a later entry with the same node id overwrites the
					// text.
					continue;
				}
			}
		}
	}

	@Override
	protected void setStatistics(List<Result.Statistics> list, int knownodeId) {
		// Ignores both arguments and redraws the node last passed to resetStatistics, using
		// whatever mStatisticsMap holds now.
		resetStatistics(mKnownodeId);
	}
}
