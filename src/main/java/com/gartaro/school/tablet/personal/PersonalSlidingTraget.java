/*
 * Lets the sliding layer take a touch only when the touch falls outside the list on the pager's
 * current page: the chart list on page 0 and the study test list on page 1. Without a pager, a
 * page view or that list, every touch counts as a target.
 */
package com.gartaro.school.tablet.personal;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.gartaro.school.R;
import com.gartaro.school.common.view.TargetProvider;

public class PersonalSlidingTraget implements TargetProvider {
	private ViewPager mPager;

	public PersonalSlidingTraget(ViewPager pager) {
		mPager = pager;
	}

	/**
	 * Builds the view's screen rectangle from its on-screen position and measured size, so it can
	 * be compared with raw event coordinates.
	 */
	private Rect getRect(View view) {
		int[] pos = new int[2];
		view.getLocationOnScreen(pos);
		return new Rect(pos[0], pos[1], pos[0] + view.getMeasuredWidth(), pos[1]
				+ view.getMeasuredHeight());
	}

	@Override
	public boolean isTarget(MotionEvent event) {
		boolean isTarget = true;
		if (mPager != null) {
			int current = mPager.getCurrentItem();
			// Takes the pager child whose index equals the current item.
			View currentView = mPager.getChildAt(current);
			View handler = null;
			if (currentView != null) {
				if (current == 0) {
					handler = currentView.findViewById(R.id.personal_chart_listview);
				} else {
					handler = currentView.findViewById(R.id.personal_study_test_list);
				}
			}
			if (handler != null) {
				Rect rect = getRect(handler);
				final int x = (int) event.getRawX();
				final int y = (int) event.getRawY();
				// A touch inside the list returns false, so that the list keeps its own scrolling.
				isTarget = !rect.contains(x, y);
			}
		}
		return isTarget;
	}
}
