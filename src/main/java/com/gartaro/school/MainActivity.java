/*
 * Hosts a tab bar and swaps one content fragment into main_content, choosing the tablet or mobile
 * version of each screen by the inherited mIsTablet flag. onCreate binds views, starts the image
 * loader, fills the icon maps and shows the personal fragment, or reuses the fragment tagged
 * "test" when the activity is recreated. tab(), the click handler of each tab view, restyles the
 * old and new tab, builds the matching fragment with the launch extras and replaces the content.
 * Back presses are first offered to a mobile PersonalFragment, and destroying the activity resets
 * the teacher selection kept by SelectionPref.
 */
package com.gartaro.school;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.common.SelectionPref;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.mobile.personal.display.PersonalFragment;

import java.util.HashMap;

public class MainActivity extends AutoOrientateActivity
{
	private final String TAG = "sss--" + MainActivity.class.getSimpleName();

	@InjectView(R.id.main_tabs)
	ViewGroup mTabs;

	/**
	 * Tab indices are both the integer strings stored as each tab view's tag and the child
	 * positions inside mTabs.
	 */
	private final int TAB_PERSONAL = 0;
	private final int TAB_COURSE = 1;
	private final int TAB_HOMEWORK = 2;
	private final int TAB_ME = 3;
	private int mColorTransparent, mColorTheme;
	/**
	 * Starts on the personal tab, matching the fragment initViews shows, so the first tap
	 * elsewhere restyles child 0 of mTabs.
	 */
	private int mTabSelected = TAB_PERSONAL;
	/**
	 * Map tab view ids to normal and selected icons; a tapped tab's id must be present, because
	 * the looked-up Integer is unboxed to int when passed to select or diselect.
	 */
	private HashMap<Integer, Integer> mIdMapWithIcon = new HashMap<Integer, Integer>(), 
		mIdMapWithIconSelected = new HashMap<Integer, Integer>();

	/**
	 * Set through onAccountUpdate; once non-null it is added under "data" to the bundle given to
	 * each fragment built by tab().
	 */
	private LoginResult mAccountInfo = null;
	/**
	 * The launch intent's extras, which is null when the intent carries none; the same Bundle
	 * object is handed to every new fragment.
	 */
	private Bundle mBundle;

	/**
	 * The fragment currently in main_content, checked by onKeyDown to route back presses.
	 */
	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Debuger.log(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Must run after setContentView, otherwise main_tabs cannot be found in the view tree.
		ButterKnife.inject(this);

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		mColorTransparent = getResources().getColor(R.color.transparent);
		mColorTheme = getResources().getColor(R.color.base_theme);

		initValues();

		mBundle = getIntent().getExtras();
		// A non-null savedInstanceState means the activity is being recreated, so initViews looks
		// up the restored fragment instead of building a new one.
		initViews(mBundle, savedInstanceState != null);

		Debuger.log("LoginRequest", "MainActivity onCreate done");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		Debuger.log(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		Debuger.log(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Runs on every destroy, including those caused by configuration changes, not only when
		// the activity finishes.
		SelectionPref pref=new SelectionPref(this);
		pref.resetTeacherSelection();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed only when the current fragment is the mobile PersonalFragment and its
		// onBack returns true; any other case falls through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(mFragment instanceof PersonalFragment)
			{
				if(((PersonalFragment) mFragment).onBack()) return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private void initViews(Bundle bundle, boolean cached)
	{
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment;
		
		// The fragment manager has restored the fragment tagged "test"; the log prints true when
		// that lookup found nothing.
		if (cached) {
			fragment = fm.findFragmentByTag("test");
			Log.d(TAG, "cached:" + (fragment == null));
		} else {
			if (mIsTablet)
				fragment = new com.gartaro.school.tablet.personal.PersonalFragment();
			else
				fragment = new PersonalFragment();
			
			// The launch extras become the first fragment's arguments, without any account entry.
			fragment.setArguments(bundle);
		}
		
		// Every content fragment uses the tag "test", so after recreation the lookup above finds
		// whichever fragment was last committed.
		fm.beginTransaction().replace(R.id.main_content, fragment, "test").commit();
		mFragment = fragment;
	}

	public void onAccountUpdate(LoginResult info)
	{
		this.mAccountInfo = info;
	}

	private void initValues()
	{
		mIdMapWithIcon.put(R.id.tab_personal, R.drawable.tab_personal);
		mIdMapWithIcon.put(R.id.tab_course, R.drawable.tab_course);
		mIdMapWithIcon.put(R.id.tab_me, R.drawable.tab_me);

		mIdMapWithIconSelected.put(R.id.tab_personal, R.drawable.tab_personal_selected);
		mIdMapWithIconSelected.put(R.id.tab_course, R.drawable.tab_course_selected);
		mIdMapWithIconSelected.put(R.id.tab_me, R.drawable.tab_me_selected);
	}

	/**
	 * The tapped view's tag must be a numeric string, e.g. tag "1" selects the course tab; tapping
	 * the already selected tab returns at once.
	 */
	public void tab(View v)
	{
		String tag = (String) v.getTag();
		int iTag = Integer.parseInt(tag);

		if (iTag == mTabSelected)
			return;

		// The previous tab is found by position, so a tab's index must equal its child position in
		// mTabs.
		View viewSelected = mTabs.getChildAt(mTabSelected);
		diselect((ViewGroup) viewSelected, mIdMapWithIcon.get(viewSelected.getId()));

		select((ViewGroup) v, mIdMapWithIconSelected.get(v.getId()));
		mTabSelected = iTag;

		Fragment fragment = null;
		switch (mTabSelected)
		{
		case TAB_PERSONAL:
			if (mIsTablet)
				fragment = new com.gartaro.school.tablet.personal.PersonalFragment();
			else
				fragment = new PersonalFragment();

			break;

		case TAB_COURSE:
			if (mIsTablet)
				fragment = new com.gartaro.school.tablet.course.CourseFragment();
			else
				fragment = new com.gartaro.school.mobile.course.CourseFragment();
			break;

		// the Me tab is the third tab in the bar
		case 2:
			if (mIsTablet)
				fragment = new com.gartaro.school.tablet.me.MeFragment();
			else
				fragment = new com.gartaro.school.mobile.me.MeFragment();
			break;
		}

		// The account entry, when set, is written before the bundle becomes the new fragment's
		// arguments.
		Bundle bundle = getBundleIfAccountUpdate();
		fragment.setArguments(bundle);

		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, "test").commit();
		mFragment = fragment;
	}

	/**
	 * Returns mBundle itself rather than a copy, so the "data" entry stays in it for every later
	 * tab switch.
	 */
	private Bundle getBundleIfAccountUpdate()
	{
		if (mAccountInfo != null)
		{
			mBundle.putSerializable("data", mAccountInfo);
		}

		return mBundle;
	}

	/**
	 * Text children turn gray_6, image children take the given icon, and any other child gets a
	 * transparent background.
	 */
	private void diselect(ViewGroup v, int iconId)
	{
		int count = v.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View view = v.getChildAt(i);
			if (view instanceof TextView)
			{
				((TextView) view).setTextColor(getResources().getColor(R.color.gray_6));
			}
			else if (view instanceof ImageView)
			{
				((ImageView) view).setImageResource(iconId);
			}
			else
			{
				view.setBackgroundColor(mColorTransparent);
			}
		}
	}

	/**
	 * Mirror of diselect using the theme colour for text and other children, and the selected icon
	 * for images.
	 */
	private void select(ViewGroup v, int iconId)
	{
		int count = v.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View view = v.getChildAt(i);
			if (view instanceof TextView)
			{
				((TextView) view).setTextColor(getResources().getColor(R.color.base_theme));
			}
			else if (view instanceof ImageView)
			{
				((ImageView) view).setImageResource(iconId);
			}
			else
			{
				view.setBackgroundColor(mColorTheme);
			}
		}
	}

	/**
	 * Inflates layout_tab, fills its text and icon from resource ids and returns the spec with
	 * that view as its indicator.
	 */
	private TabHost.TabSpec setIndicator(Context ctx, TabHost.TabSpec spec, int icon, int text)
	{
		LayoutInflater inflater = LayoutInflater.from(ctx);

		View v = inflater.inflate(R.layout.layout_tab, null);
		TextView tv = (TextView) v.findViewById(R.id.tab_text);
		ImageView img = (ImageView) v.findViewById(R.id.tab_icon);
		tv.setText(text);
		img.setImageResource(icon);

		return spec.setIndicator(v);
	}
}
