// Stand-in for MPAndroidChart 2.x (not served here): the View both charts share: their data, description and legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;

public abstract class Chart<T> extends View {
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected T mData;
	private String mDescription;
	private Legend mLegend = new Legend();

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		mData = data;
	}

	public T getData() {
		return mData;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public Legend getLegend() {
		return mLegend;
	}
}
