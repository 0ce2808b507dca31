/*
 * Popup marker for the combined chart. It shows the pupil's rate and one comparison rate at the
 * highlighted x position. Callers hand it both entry lists and the comparison label through the
 * setters. These must be set before any point is highlighted, because refreshContent walks both
 * lists. The offsets centre the popup horizontally above the touched point.
 */
package com.gartaro.school.tablet.personal.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.gartaro.school.R;
import com.gartaro.school.common.utils.Debuger;

import java.util.ArrayList;
import java.util.Iterator;

public class ChartMarkView extends MarkerView {
	private final String TAG = "ChartMarkView";
	private TextView mMyRateTv;
	private TextView mHisRateTv;
	private Context mContext;
	private ArrayList<Entry> mHisRate;
	private ArrayList<Entry> mMyRate;
	private String mHisText;

	public ChartMarkView(Context context, int layoutResource) {
		super(context, layoutResource);
		mContext = context;
		mMyRateTv = (TextView) findViewById(R.id.marker_my_rate);
		mHisRateTv = (TextView) findViewById(R.id.marker_class_avrg);
	}

	public void setHisRate(ArrayList<Entry> hisRate) {
		mHisRate = hisRate;
	}
	
	public void setHisText(String text) {
		mHisText = text;
	}

	public void setMyRate(ArrayList<Entry> myRate) {
		mMyRate = myRate;
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		Debuger.log(TAG, ""+e.getXIndex());
		int xIndex = e.getXIndex();
		// A negative x index changes nothing, so both text views keep their earlier values.
		if (xIndex >= 0) {
			Iterator<Entry> iterator = mMyRate.iterator();
			// The loop does not stop at a match, so if several entries share an x index the last
			// one's value is shown.
			while (iterator.hasNext()) {
				Entry entry = iterator.next();
				if (entry.getXIndex() == xIndex) {
					// One decimal place, so 66.67 shows as "66.7".
					String valString = String.format("%.1f", entry.getVal());
					mMyRateTv.setText(String.format(mContext. getString(R.string.personal_my_rate), valString));
				}
			}
			iterator = mHisRate.iterator();
			while (iterator.hasNext()) {
				Entry entry = iterator.next();
				if (entry.getXIndex() == xIndex) {
					String valString = String.format("%.1f", entry.getVal());
					// The label from setHisText comes before the value, joined by a full-width
					// colon.
					mHisRateTv.setText(mHisText+"："+valString);
				}
			}
		} 
	}

	@Override
	public int getXOffset() {
		// this will center the marker-view horizontally
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset() {
		// this will cause the marker-view to be above the selected value
		return -getHeight();
	}
}
