/*
 * Hosts a three-page study screen (challenge, question set, chart) in a ViewPager and keeps a tab
 * strip's highlight in step with the current page. It shows the account through an
 * AccountProvider. The launching intent's extras supply the title and account and serve as the
 * arguments of every page. A receiver, registered in onCreate and unregistered in onDestroy,
 * forwards updated account data and tells the question-set page which work id finished.
 */
package com.gartaro.school.mobile.personal.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.AccountProvider;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.mobile.personal.study.challenge.StudyChallengeFragment;
import com.gartaro.school.mobile.personal.study.chart.StudyChartFragment;
import com.gartaro.school.mobile.personal.study.qset.StudyQsetFragment;

public class StudyActivity extends FragmentActivity {
	private final String TAG = "StudyActivity";
	public static final String EXTRA_NODE = "knownode";
	public static final String EXTRA_CHAPTER = "chapter";
	public static final String EXTRA_ACCOUNT ="account";
	public static final String EXTRA_SUBJECT_ID = "subject.id";
	public static final String EXTRA_ROOT_ID = "root.od";

	private ViewPager mPager;
	/**
	 * Holds the challenge or question-set fragment that getFragment created last, or a
	 * question-set fragment the adapter re-attached; the receiver forwards to it only when it is a
	 * question-set fragment.
	 */
	private BaseStudyFragment mFragment;
	private LinearLayout mStrip;
	/**
	 * Index of the highlighted tab; it starts at 0, the page the ViewPager shows first.
	 */
	private int mSelection = 0;
	private AccountProvider mAccountProvider;



	private View.OnClickListener mOnStripClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String)v.getTag();
			// Each strip child's tag must be a numeric string; any other tag throws here.
			int page = Integer.parseInt(tag);
			mPager.setCurrentItem(page);
			// When the page changes, setCurrentItem already triggers onPageSelected, which updates
			// mSelection, so this call usually finds the same position and does nothing.
			selectPage(page);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Debuger.log(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_study_activity);

		final Bundle bundle = getIntent().getExtras();
		// The account extra is required; without it, reading stuacct throws before the layout is
		// wired.
		LoginResult loginResult = (LoginResult) bundle.getSerializable(EXTRA_ACCOUNT);
		mAccountProvider = new AccountProvider(this, (TextView)findViewById(R.id.account_exp), loginResult.stuacct);

		setTitle(bundle);
		// The strip must be found before setPager, which attaches click listeners to its children.
		mStrip = (LinearLayout)findViewById(R.id.study_title_strip);
		setPager(bundle);

		findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudyActivity.this.finish();
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gartaro.school.update.challenge");
		filter.addAction("com.gartaro.school.update.qset");
		registerReceiver(mReceiver, filter);
	}

	private void setPager(final Bundle bundle) {
		mPager = (ViewPager)findViewById(R.id.study_pager);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Every page receives the same extras bundle as its arguments; the adapter calls
				// this only when no fragment exists yet for the position.
				return getFragment(position, bundle);
			}
			@Override
			public int getCount() {
				return 3;
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// a page restored after recreation comes back without getItem
				Object item = super.instantiateItem(container, position);
				// Only the question-set page is recorded, because the qset broadcast is the only
				// one that calls into a page.
				if (item instanceof StudyQsetFragment) {
					mFragment = (BaseStudyFragment) item;
				}
				return item;
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				StudyActivity.this.selectPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		int stripCount = mStrip.getChildCount();
		for(int i=0;i<stripCount;i++) {
			View view = mStrip.getChildAt(i);
			view.setOnClickListener(mOnStripClickListener);
		}
	}

	@Override
	protected void onDestroy() {
		Debuger.log(TAG, "onDestroy");
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
		// the activity is destroyed.
		unregisterReceiver(mReceiver);
	}

	private void setTitle(Bundle bundle) {
		((TextView)findViewById(R.id.title_bar_title)).setText(
				((KnownodeTree)bundle.getSerializable(EXTRA_NODE)).node.knownodeName);
	}

	private void selectPage(int position) {
		// Selecting the current tab is ignored; moving from 0 to 2 highlights tab 2, dims tab 0
		// and stores 2.
		if(position != mSelection) {
			selectStrip(position);
			unselectStrip(mSelection);
			mSelection = position;
		}
	}

	/**
	 * Creates a new fragment on each call; positions outside 0 to 2 are never requested, because
	 * getCount returns 3.
	 */
	private BaseStudyFragment getFragment(int position, Bundle bundle) {
		switch(position) {
			case 0: mFragment = new StudyChallengeFragment(); break;
			case 1: mFragment = new StudyQsetFragment(); break;
			case 2:
				// not kept in mFragment, which the qset receiver reads
				BaseStudyFragment chart = new StudyChartFragment();
				chart.setArguments(bundle);
				return chart;
		}
		mFragment.setArguments(bundle);
		return mFragment;
	}

	private void unselectStrip(int tag) {
		// Out-of-range tags are ignored; otherwise a strip child tagged with the string form of
		// the index must exist and be a RelativeLayout.
		if(tag < 0 || tag > 2) {
			return;
		}
		RelativeLayout layout = (RelativeLayout)mStrip.findViewWithTag(""+tag);
		int childCount = layout.getChildCount();
		for(int i=0;i<childCount;i++) {
			View view = layout.getChildAt(i);
			// Text children turn gray and every other child is hidden; selectStrip reverses both.
			if(view instanceof TextView) {
				((TextView)view).setTextColor(getResources().getColor(R.color.gray_5));
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	private void selectStrip(int tag) {
		if(tag < 0 || tag > 2) {
			return;
		}
		RelativeLayout layout = (RelativeLayout)mStrip.findViewWithTag(""+tag);
		int childCount = layout.getChildCount();
		for(int i=0;i<childCount;i++) {
			View view = layout.getChildAt(i);
			if(view instanceof TextView) {
				((TextView)view).setTextColor(getResources().getColor(R.color.base_theme));
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Debuger.log(TAG, "onReceive:" + intent.getAction()  + "," + (intent == null));
			if(intent != null) {
				String action = intent.getAction();
				if(action.equals("com.gartaro.school.update.qset")) {
					// 如果是练习簿答题结束
					if(intent != null) {
						// 首先更新账户信息
						Tstuacct acct = (Tstuacct)intent.getSerializableExtra(StudyActivity.EXTRA_ACCOUNT);
						updateAccount(acct);
						// 如果带有练习id，更新UI
						int stuworkId = intent.getIntExtra("swork", -1);
						// A missing "swork" extra reads as -1, so only a positive id reaches the
						// fragment, and only when mFragment is a question-set fragment.
						if(stuworkId > 0 && mFragment instanceof StudyQsetFragment) {
							((StudyQsetFragment)mFragment).onQsetDone(stuworkId);
						}
					}
				} else if(action.equals("com.gartaro.school.update.challenge")){
					// 如果是闯关任务结束
					if(intent != null) {
						// 更新账户信息
						Tstuacct acct = (Tstuacct)intent.getSerializableExtra(StudyActivity.EXTRA_ACCOUNT);
						updateAccount(acct);
					}
				}
			}
		}
	};

	/**
	 * Forwards non-null account data to the AccountProvider built in onCreate; a null account is
	 * logged and ignored.
	 */
	public void updateAccount(Tstuacct account) {
		if(account == null) {
			Debuger.log(TAG, "updateAccount null");
			return;
		}
		Debuger.log(TAG, "updateAccount");
		mAccountProvider.onAccountUpdate(account);
	}

}
