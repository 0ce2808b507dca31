/*
 * Base activity that locks orientation by device kind: landscape where R.bool.portrait is false,
 * portrait otherwise, recording the choice in mIsTablet.
 */
package com.gartaro.school.common;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gartaro.school.R;

/**
 * Base activity: phones (R.bool.portrait) stay in portrait, tablets in landscape.
 */
public class AutoOrientateActivity extends FragmentActivity {
	/**
	 * True when R.bool.portrait is false; it is set in onCreate, so subclasses can read it once
	 * their call to super.onCreate returns.
	 */
	protected boolean mIsTablet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsTablet = !getResources().getBoolean(R.bool.portrait);
		setRequestedOrientation(mIsTablet ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
