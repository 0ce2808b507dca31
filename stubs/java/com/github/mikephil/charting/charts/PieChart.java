// Stand-in for MPAndroidChart 2.x (not served here): a pie View that draws its slices in the data set's colours and reports a tapped slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {
	private OnChartValueSelectedListener mListener;
	private Highlight[] mHighlights;
	private boolean mHighlightEnabled = true;
	private boolean mDrawCenterText = true;
	private boolean mDrawHole;
	private boolean mHoleTransparent;
	private float mHoleRadius = 50f;
	private float mRotationAngle;
	private boolean mRotationEnabled = true;
	private boolean mDrawSliceText = true;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		mListener = listener;
	}

	/** Keeps the chosen values; null clears them. */
	public void highlightValues(Highlight[] highs) {
		mHighlights = highs;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	public void setHoleColorTransparent(boolean enabled) {
		mHoleTransparent = enabled;
	}

	/** In percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	/** Where the first slice starts, in degrees clockwise from 3 o'clock. */
	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	public void setDrawSliceText(boolean enabled) {
		mDrawSliceText = enabled;
	}

	/** No animation: only redraws. */
	public void animateXY(int durationX, int durationY) {
		invalidate();
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	private float hole() {
		return mDrawHole ? radius() * mHoleRadius / 100f : 0f;
	}

	/** A slice's value; one that is not finite and positive gets no slice. */
	private static float val(Entry e) {
		float v = e.getVal();
		return v > 0 && !Float.isInfinite(v) ? v : 0f;
	}

	private static float total(List<Entry> entries) {
		float total = 0;
		for (Entry e : entries) {
			total += val(e);
		}
		return total;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mData == null) {
			return;
		}
		PieDataSet set = mData.getDataSet();
		List<Entry> entries = set.getYVals();
		float total = total(entries);
		if (total <= 0) {
			return;
		}
		float r = radius();
		// A hole is drawn as a ring of the slices' colours.
		float ring = r - hole();
		float inset = mDrawHole ? ring / 2 : 0;
		RectF oval = new RectF(getWidth() / 2f - r + inset, getHeight() / 2f - r + inset,
				getWidth() / 2f + r - inset, getHeight() / 2f + r - inset);
		mPaint.setStyle(mDrawHole ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaint.setStrokeWidth(ring);
		float angle = mRotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			float sweep = val(entries.get(i)) / total * 360f;
			mPaint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle, sweep, !mDrawHole, mPaint);
			angle += sweep;
		}
	}

	/** The entry whose slice is under (x, y), or null. */
	private Entry entryAt(float x, float y) {
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		double dist = Math.sqrt(dx * dx + dy * dy);
		if (mData == null || dist > radius() || dist < hole()) {
			return null;
		}
		List<Entry> entries = mData.getDataSet().getYVals();
		float total = total(entries);
		double angle = ((Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle) % 360 + 360) % 360;
		for (Entry e : entries) {
			angle -= val(e) / total * 360f;
			if (angle < 0) {
				return e;
			}
		}
		return null;
	}

	/** A tap reports the slice under it to the listener, or nothing when it misses the pie. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mHighlightEnabled) {
			Entry e = entryAt(event.getX(), event.getY());
			if (e == null) {
				mHighlights = null;
				if (mListener != null) {
					mListener.onNothingSelected();
				}
			} else {
				Highlight h = new Highlight(e.getXIndex(), 0);
				mHighlights = new Highlight[]{h};
				if (mListener != null) {
					mListener.onValueSelected(e, 0, h);
				}
			}
		}
		return true;
	}
}
