/*
 * Shows a student's personal page on a tablet and keeps its parts in step. A chosen knowledge node
 * goes through selectKnownode to both pager pages, but only once the subject is paid, and always
 * to the statistics view. Account changes come from the goods provider, from payment results and
 * from broadcasts, and each one ends in updateAccount, which refreshes the gold label, the account
 * view, the stored account and the base class. Both child pages get this fragment's arguments on a
 * fresh start, and the study page is saved and restored through the child fragment manager.
 */
package com.gartaro.school.tablet.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.AccountProvider;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.personal.BaseGoodsProvider;
import com.gartaro.school.common.personal.BaseKnowledgeTreeProvider;
import com.gartaro.school.common.personal.BasePersonalFragment;
import com.gartaro.school.common.personal.BaseStatisticsProvider;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.view.SlidingLayout;
import com.gartaro.school.tablet.personal.chart.ChartFragment;
import com.gartaro.school.tablet.personal.study.StudyFragment;
import com.gartaro.school.tablet.personal.view.InterceptViewPager;

/**
 * Tablet personal page. The chart and study pages are hosted in a pager inside a sliding layer, and the
 * statistics, goods and knowledge-tree providers are wired to this layout.
 */
public class PersonalFragment extends BasePersonalFragment {
	private final String TAG = "sss--PersonalFragment";
	/**
	 * Request code that onActivityResult matches to hand a payment result to the goods provider.
	 */
	public static final int REQUEST_PAYMENT = 20;
	private final String TAG_SLIDING = "slide--PersonalFragment";
	/**
	 * Key under which the study page is saved in and read back from the instance state.
	 */
	private final String TAG_FRAGMENT = "StudyFragment";
	private FragmentPagerAdapter mPagerAdapter;
	private InterceptViewPager mViewPager;
	private SlidingLayout mSlidingLayout;
	private TextView mPropertyTv;
	/**
	 * Bar buttons indexed by pager page (0 is the chart, 1 is the study page), so barIds[page]
	 * checks the button that matches a page.
	 */
	private int[] barIds = { R.id.personal_paid_chart, R.id.personal_paid_start };
	private StudyFragment mStudyFragment;
	/**
	 * Built with each instance of this fragment, while the study page is built in onCreate only
	 * when there is no saved state.
	 */
	private ChartFragment mChartFragment = new ChartFragment();
	private AccountProvider mAccountProvider;

	@Override
	public void onCreate(Bundle savedBundleState) {
		Debuger.log(TAG, "onCreate");
		super.onCreate(savedBundleState);
		// Only a fresh start creates the study page and passes on the arguments; after re-creation
		// onViewStateRestored takes the saved instance back instead.
		if (savedBundleState == null) {
			Bundle argument = getArguments();
			mStudyFragment = new StudyFragment();
			mStudyFragment.setArguments(argument);
			mChartFragment.setArguments(argument);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debuger.log(TAG, "onCreateView ");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Debuger.log(TAG, "onSaveInstanceState ");
		// Stores a reference to the child, so that onViewStateRestored can get back the instance
		// the child manager re-creates.
		getChildFragmentManager().putFragment(outState, TAG_FRAGMENT, mStudyFragment);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Debuger.log(TAG, "onRestoreInstanceState ");
		if (savedInstanceState != null) {
			Debuger.log(TAG, "onRestoreInstanceState handling");
			// Replaces the field with the study page that the child fragment manager restored.
			mStudyFragment = (StudyFragment) getChildFragmentManager().getFragment(savedInstanceState, TAG_FRAGMENT);

		}
	}

	@Override
	protected void onSubjectSelected(int subjectId, KnownodeTree root) {
		// Updates the pages and statistics for the root node first, then tells the study page the
		// subject along with the root's node id.
		selectKnownode(root);
		mStudyFragment.selectSubject(subjectId, root.node.knownodeId);
	}

	@Override
	protected BaseStatisticsProvider initStatisticsProvider() {
		return new StatisticsProvider();
	}

	@Override
	protected BaseKnowledgeTreeProvider initKnowledgeTreeProvider() {
		return new KnowledgeTreeProvider();
	}

	@Override
	protected BaseGoodsProvider initGoodsProvider() {
		return new GoodsProvider();
	}

	@Override
	public int getModule() {
		return 11;
	}

	@Override
	public void onDestroyView() {
		Debuger.log(TAG, "onDestroyView");
		// The account provider is created in inflateView, so each view creation is matched by one
		// destroy here, before the base teardown.
		mAccountProvider.destroy();
		super.onDestroyView();
	}

	/**
	 * Receives account changes reported by the goods provider and runs them through updateAccount.
	 */
	protected AccountProvider.OnAccountUpdateListener mAccountListener = new AccountProvider.OnAccountUpdateListener() {
		@Override
		public void onAccountUpdate(Tstuacct account) {
			updateAccount(account);
		}
	};

	@Override
	public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debuger.log(TAG, "inflateView");
		View root = inflater.inflate(R.layout.personal_fragment, container, false);
		// Needs mAccountInfo and its stuacct to be set before the view is inflated, because the
		// account text view is bound to that account here.
		mAccountProvider = new AccountProvider(getActivity(), (TextView) root.findViewById(R.id.account_exp),
				mAccountInfo.stuacct);
		mPropertyTv = (TextView) root.findViewById(R.id.personal_pay_my_property);
		mViewPager = (InterceptViewPager) root.findViewById(R.id.personal_sliding_content);
		mSlidingLayout = (SlidingLayout) root.findViewById(R.id.personal_sliding_layer);
		// Shows the current gold balance; the empty-string concatenation turns the number into
		// text.
		mPropertyTv.setText("" + mAccountInfo.stuacct.stuacctGold);
		
		// The pager gets its adapter first, and the sliding layer is then wired to that same pager
		// for its touch target and page changes.
		setupPager(mViewPager);
		setupSlidingLayer(mSlidingLayout, mViewPager);
		((StatisticsProvider) mStatisticsProvider).initView(root);
		((GoodsProvider) mGoodsProvider).initView(root, mSlidingLayout);
		((KnowledgeTreeProvider) mKnowledgeTreeProvider).initView(root);
		((KnowledgeTreeProvider) mKnowledgeTreeProvider)
				.setOnKnowledgeSelectedListener(new KnowledgeTreeProvider.OnKnowledgeSelectedListener() {
			@Override
			public void onKnowledgeSelect(KnownodeTree tree) {
				selectKnownode(tree);
			}
		});
		// Sends account updates from purchases to mAccountListener and from there to
		// updateAccount.
		mGoodsProvider.setOnAccountUpdateListener(mAccountListener);
		Debuger.log(TAG, "onCreateView finished: " + (mStudyFragment == null));
		return root;
	}

	@Override
	protected void onSubjectPaid(KnownodeTree root, int subjectId) {
		// Passes the base class's current mSubject id, not the subjectId parameter, together with
		// root.
		mStudyFragment.onKnowledgeSelected(root, mSubject.subjectId);
	}

	private void selectKnownode(KnownodeTree node) {
		// The chart and study pages get the node only for a paid subject, while the statistics
		// below are reset for it in every case.
		if (mIsPaid) {
			mStudyFragment.onKnowledgeSelected(node, mSubject.subjectId);
			mChartFragment.onKnowledgeSelected(node);
		}
		((StatisticsProvider) mStatisticsProvider).resetStatistics(node.node.knownodeId);
	}

	/**
	 * 设置滑动层
	 */
	private void setupSlidingLayer(final SlidingLayout sliding, final ViewPager pager) {
		sliding.setDraggingView(R.id.personal_sliding_root);
		Resources res = getResources();
		// getDimension returns pixels, so the offset is the handle height plus the title bar
		// height; for example 48.0 + 56.0 gives 104, and the cast truncates any fraction.
		int offset = (int) (res.getDimension(R.dimen.personal_handler) + res.getDimension(R.dimen.title_bar));
		sliding.setVerticalOffset(offset);
		// The target provider decides which touches may drag the layer, leaving touches on the
		// page lists to those lists.
		sliding.setTargetProvider(new PersonalSlidingTraget(pager));
		final View cursor = sliding.findViewById(R.id.personal_sliding_cursor);
		final RadioGroup handler = (RadioGroup) sliding.findViewById(R.id.personal_paid_group);
		View charts = sliding.findViewById(R.id.personal_paid_chart);
		View starts = sliding.findViewById(R.id.personal_paid_start);
		View.OnClickListener action = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Maps the clicked bar button to a page: the chart button gives 0 and any other
				// view gives 1.
				int item = 0;
				if (v.getId() == R.id.personal_paid_chart) {
					item = 0;
				} else {
					item = 1;
				}
				if (sliding.isOpen()) {// 如果掀开了
					int current = pager.getCurrentItem();
					if (current != item) {
						// With two pages, (current + 1) % 2 flips to the other page, for example
						// from 1 to (1 + 1) % 2 = 0, which here always equals item.
						pager.setCurrentItem((current + 1) % 2, true);
					}
				} else {
					// When the layer is closed, a click only opens it, and onOpen then picks the
					// page.
					sliding.open(item);
				}
			}
		};
		charts.setOnClickListener(action);
		starts.setOnClickListener(action);
		sliding.setOnSlidingListener(new SlidingLayout.OnSlidingListener() {
			@Override
			public void onOpen(int item) {
				// the opened layer always shows the study page
				int selected = 1;
				// The cursor is visible only while the layer is open.
				cursor.setVisibility(View.VISIBLE);
				Debuger.log(TAG_SLIDING, "onOpen:" + selected);
				pager.setCurrentItem(selected, true);
				handler.check(barIds[selected]);
			}

			@Override
			public void onClose() {
				cursor.setVisibility(View.INVISIBLE);
				Debuger.log(TAG_SLIDING, "onClose:");
				// While the layer is closed, no bar button stays checked.
				handler.clearCheck();
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int current) {
				// Keeps the bar button in step with swipes; current is 0 or 1 because getCount
				// returns 2.
				handler.check(barIds[current]);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setupPager(ViewPager pager) {
		// Page 0 the chart, page 1 the study page, always the same instances.
		mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			// FragmentPagerAdapter tags its fragments by getItemId, so ids are baseId + position,
			// which are 0 and 1 while baseId stays 0.
			private long baseId = 0;

			@Override
			public Fragment getItem(int idx) {
				Debuger.log(TAG, "getItem:" + idx);
				// Returns the same two instances each time; the adapter asks only when no fragment
				// with that item's tag is already in the child manager.
				return idx == 0 ? mChartFragment : mStudyFragment;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public long getItemId(int position) {
				Debuger.log(TAG, "getItemId:" + baseId + position);
				return baseId + position;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}

			public void notifyChangeInPosition(int n) {
				// Moves the ids past the current range; for example baseId 0 and n 1 give 0 + 2 +
				// 1 = 3, so the pages get ids 3 and 4.
				baseId += getCount() + n;
			}
		};
		pager.setAdapter(mPagerAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Debuger.log(TAG, "onActivityResult:" + requestCode + "," + resultCode);
		switch (requestCode) {
		case REQUEST_PAYMENT:
			// Only result code 10 hands the returned data to the goods provider, but the
			// statistics are told to refresh after any request.
			if (resultCode == 10) {
				((GoodsProvider) mGoodsProvider).onPaid(data);
			}
			break;
		}
		mStatisticsProvider.notifyOnQuestionDone();
	}

	@Override
	protected BroadcastReceiver getBroadcastReceiver() {
		return new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Debuger.log(TAG, "onReceive:" + intent.getAction() + "," + (intent == null));
				if (intent != null) {
					// A qset update carries an account and an optional "swork" id; the default -1
					// or any id up to 0 leaves the study page untouched.
					if (intent.getAction().equals("com.gartaro.school.update.qset")) {
						if (intent != null) {
							Tstuacct account = (Tstuacct) intent.getSerializableExtra("account");
							int stuworkId = intent.getIntExtra("swork", -1);
							if (stuworkId > 0) {
								mStudyFragment.onQsetDone(stuworkId);
							}
							// A missing account extra is passed as null, which updateAccount
							// ignores.
							updateAccount(account);
						}
					} else if (intent.getAction().equals("com.gartaro.school.update.challenge")) {
						if (intent != null) {
							Tstuacct account = (Tstuacct) intent.getSerializableExtra("account");
							updateAccount(account);
						}
					}
					// Each broadcast, whatever its action, ends by refreshing the statistics and
					// the chart page.
					mStatisticsProvider.notifyOnQuestionDone();
					mChartFragment.notifyOnQuestionDone();
				}
			}

		};
	}

	/**
	 * Ignores null; otherwise it updates the label, the account view and the stored account, and
	 * only then calls the base onAccountUpdate, so that call sees the new account.
	 */
	public void updateAccount(Tstuacct account) {
		if (account == null) {
			Debuger.log(TAG, "updateAccount null");
			return;
		}
		Debuger.log(TAG, "updateAccount");
		mPropertyTv.setText("" + account.stuacctGold);// update property value
		mAccountProvider.onAccountUpdate(account);
		mAccountInfo.stuacct = account;
		onAccountUpdate(mAccountInfo);
	}

}
