/*
 * Tests whether a touch lies strictly inside a circle centred at (radius, radius), where radius is
 * half the view's width.
 */
package com.gartaro.school.tablet.personal.view;

import android.view.MotionEvent;
import android.view.View;

public class MotionEventManager {
	public static boolean isInCircle(View view, MotionEvent event){
		// Integer division happens before the float cast, so width 201 gives radius 100; for width
		// 200, a touch at (100, 50) gives x 0, y 50 and distance 50 < 100, so it is inside.
		Float radius = (float) (view.getWidth() / 2);
		Float x = event.getX() - radius;
		Float y = radius - event.getY();
		if(Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)) < radius){
			return true;
		}else{
			return false;
		}
	}
}
