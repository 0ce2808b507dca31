// Stand-in for MPAndroidChart 2.x (not served here): a View that draws bars and lines, each scaled to the view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws the data in the draw order: each x label gets an equal slot of the width, bars stand side
 * by side in their slot and line points sit at its middle, all scaled so the largest finite value
 * reaches the top. Unlike MPAndroidChart, this stub draws no axes, grid, legend, description or
 * marker, has no touch, drag or zoom, and only stores the other settings.
 */
public class CombinedChart extends Chart<CombinedData> {
	public enum DrawOrder { BAR, LINE }

	private DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.LINE};
	private YAxis mAxisLeft = new YAxis();
	private YAxis mAxisRight = new YAxis();
	private XAxis mXAxis = new XAxis();
	private MarkerView mMarkerView;
	private boolean mDrawHighlightArrow;
	private boolean mDrawGridBackground = true;
	private boolean mDrawBarShadow;
	private boolean mHighlightIndicatorEnabled = true;
	private boolean mPinchZoom;
	private boolean mDoubleTapToZoom = true;
	private boolean mDragEnabled = true;
	private boolean mScaleEnabled = true;

	public CombinedChart(Context context) {
		super(context);
	}

	public CombinedChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawOrder(DrawOrder[] order) {
		mDrawOrder = order;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public void setMarkerView(MarkerView view) {
		mMarkerView = view;
	}

	public void setDrawHighlightArrow(boolean enabled) {
		mDrawHighlightArrow = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
		mHighlightIndicatorEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		mDoubleTapToZoom = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	private static boolean finite(float v) {
		return !Float.isNaN(v) && !Float.isInfinite(v);
	}

	/** The largest finite value in the data, the top of the view. */
	private static float max(ChartData<?> data) {
		float max = 0;
		for (DataSet<?> set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				if (finite(e.getVal())) {
					max = Math.max(max, e.getVal());
				}
			}
		}
		return max;
	}

	/** Each x label gets an equal slot; bars stand in their slot, line points sit at its middle. */
	@Override
	protected void onDraw(Canvas canvas) {
		if (mData == null || mData.getXVals().length == 0) {
			return;
		}
		float slot = (float) getWidth() / mData.getXVals().length;
		float h = getHeight();
		for (DrawOrder order : mDrawOrder) {
			if (order == DrawOrder.BAR && mData.getBarData() != null) {
				float max = max(mData.getBarData());
				int n = mData.getBarData().getDataSets().size();
				mPaint.setStyle(Paint.Style.FILL);
				for (int k = 0; k < n; k++) {
					BarDataSet set = mData.getBarData().getDataSets().get(k);
					mPaint.setColor(set.getColor(0));
					for (Entry e : set.getYVals()) {
						if (max > 0 && finite(e.getVal())) {
							float left = slot * (e.getXIndex() + 0.1f + 0.8f * k / n);
							canvas.drawRect(left, h - e.getVal() / max * h, left + slot * 0.8f / n, h, mPaint);
						}
					}
				}
			} else if (order == DrawOrder.LINE && mData.getLineData() != null) {
				float max = max(mData.getLineData());
				for (LineDataSet set : mData.getLineData().getDataSets()) {
					mPaint.setColor(set.getColor(0));
					mPaint.setStrokeWidth(set.getLineWidth());
					Path path = new Path();
					boolean first = true;
					for (Entry e : set.getYVals()) {
						if (max > 0 && finite(e.getVal())) {
							float x = slot * (e.getXIndex() + 0.5f);
							float y = h - e.getVal() / max * h;
							if (first) {
								path.moveTo(x, y);
								first = false;
							} else {
								path.lineTo(x, y);
							}
							mPaint.setStyle(Paint.Style.FILL);
							canvas.drawCircle(x, y, set.getCircleSize() / 2, mPaint);
						}
					}
					mPaint.setStyle(Paint.Style.STROKE);
					canvas.drawPath(path, mPaint);
				}
			}
		}
	}
}
