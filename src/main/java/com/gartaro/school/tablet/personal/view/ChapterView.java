/*
 * A LinearLayout that handles a touch only when it lands inside the circle tested by
 * MotionEventManager.isInCircle, and otherwise returns false without calling super.
 */
package com.gartaro.school.tablet.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ChapterView extends LinearLayout{
	public ChapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(MotionEventManager.isInCircle(this, event)){
			return super.onTouchEvent(event);
		}else{
			return false;
		}
	}
}
