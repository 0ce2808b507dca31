/*
 * A ViewPager subclass that adds only the constructor used for XML inflation.
 */
package com.gartaro.school.tablet.personal.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InterceptViewPager extends ViewPager{
	public InterceptViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
