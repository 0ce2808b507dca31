/*
 * A PieChart that passes every touch to the chart but reports it as consumed only when it lands
 * inside the circle from MotionEventManager.isInCircle.
 */
package com.gartaro.school.tablet.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.PieChart;

public class LeafView extends PieChart{

	public LeafView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(MotionEventManager.isInCircle(this, event)){
			return super.onTouchEvent(event);
		}else{
			super.onTouchEvent(event);
			return false;
		}
	}
}
