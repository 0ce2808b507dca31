// Stand-in for MPAndroidChart 2.x (not served here): the data sets of one chart kind.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {
	private List<T> mDataSets = new ArrayList<>();

	public void addDataSet(T set) {
		mDataSets.add(set);
	}

	/** The live list: a set replaced in it is drawn at the next draw. */
	public List<T> getDataSets() {
		return mDataSets;
	}
}
