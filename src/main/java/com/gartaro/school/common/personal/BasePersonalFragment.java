/*
 * Base screen for a subject's personal area that ties three providers (knowledge tree, statistics
 * and goods) to the subject chosen in the title bar. onCreate reads the knowledge-tree map and
 * cached statistics from the arguments, builds each provider through the abstract factories and
 * wires their listeners. onSubjectSelected then asks the goods provider whether the subject is
 * paid, hands the subject's root node to the tree provider and starts statistics for that root.
 * Loaded statistics flow back into the tree provider, and a payment for the shown subject updates
 * mIsPaid, the account and the subclass.
 */
package com.gartaro.school.common.personal;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.gartaro.school.R;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.model.user.Tclass;
import com.gartaro.school.common.personal.BaseGoodsProvider.OnSubjectPaidListener;
import com.gartaro.school.common.personal.BaseGoodsProvider.PayResult;
import com.gartaro.school.common.personal.BaseStatisticsProvider.OnStatisticsLoadedListener;
import com.gartaro.school.common.personal.BaseStatisticsProvider.Request;
import com.gartaro.school.common.personal.BaseStatisticsProvider.Result.Statistics;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.utils.Debuger;

import java.util.HashMap;
import java.util.List;

public abstract class BasePersonalFragment extends BaseTitleBarFragment {
	private final String TAG = "BasePersonalFragment";

	/**
	 * A receiver returned by getBroadcastReceiver listens for these actions once onCreate
	 * registers it with the activity.
	 */
	public static final String ACTION_UPDATE_CHALLENGE = "com.gartaro.school.update.challenge";
	public static final String ACTION_UPDATE_QSET = "com.gartaro.school.update.qset";

	private BroadcastReceiver mReceiver;

	/* providers */
	protected BaseKnowledgeTreeProvider mKnowledgeTreeProvider;
	protected BaseStatisticsProvider mStatisticsProvider;
	protected BaseGoodsProvider mGoodsProvider;

	/**
	 * Keyed by subject id and read from the "tree" argument; it may be null, which
	 * onSubjectSelected reports with a toast.
	 */
	protected HashMap<Integer, KnownodeTree> mKnowledgeMap; // root knowledge node tree
	/**
	 * Keyed by knownode id; this same map is handed to the statistics provider, which uses it as
	 * its cache.
	 */
	protected HashMap<Integer, List<Statistics>> mStatisticsMap; // nodes mapping to their statistics

	/**
	 * Set from the goods provider on each subject change, and forced true when a payment for the
	 * shown subject arrives.
	 */
	protected boolean mIsPaid = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs first so the superclass has already loaded mAccountInfo from the "data" argument
		// before the providers are initialised with it.
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		mKnowledgeMap = (HashMap<Integer, KnownodeTree>) b.getSerializable("tree");
		mStatisticsMap = (HashMap<Integer, List<Statistics>>) b.getSerializable("sss");

		// 统计模块
		mStatisticsProvider = initStatisticsProvider();
		mStatisticsProvider.init(getActivity(), mAccountInfo, mStatisticsMap);
		// The listener reads mKnowledgeTreeProvider when it runs, not when it is created, so
		// building that provider further down is enough.
		mStatisticsProvider.setOnStatisticsLoadedListener(new OnStatisticsLoadedListener() {

			@Override
			public void onStatisticsLoaded(List<Statistics> list) {
				// light up the knowledge tree with the loaded statistics
				mKnowledgeTreeProvider.setupKnowledgeLight(mSubject.subjectId, list);
			}
		});

		// 知识树模块
		mKnowledgeTreeProvider = initKnowledgeTreeProvider();
		mKnowledgeTreeProvider.init(getActivity(), mAccountInfo);

		// 支付模块
		mGoodsProvider = initGoodsProvider();
		mGoodsProvider.init(this, mAccountInfo);
		mGoodsProvider.setOnSubjectPaidListener(new OnSubjectPaidListener() {

			@Override
			public void onSubjectPaid(Tsubject sub, PayResult r) {
				// Payments for any subject other than the one shown are ignored; for the shown
				// one, the new goods entry is appended to the account before the update is pushed
				// to the activity.
				if (mSubject.subjectId == sub.subjectId) {
					subjectPaid(sub);
					mAccountInfo.subGoodsList.add(r.subGoods);
					// update mAccountInfo
					onAccountUpdate(mAccountInfo);
				}
			}
		});

		// 题单挑战完成
		mReceiver = getBroadcastReceiver();
		// A subclass that returns null gets no receiver, and onDestroy then skips unregistering.
		if (mReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_UPDATE_CHALLENGE);
			filter.addAction(ACTION_UPDATE_QSET);
			getActivity().registerReceiver(mReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	protected abstract BaseKnowledgeTreeProvider initKnowledgeTreeProvider();

	protected abstract BaseStatisticsProvider initStatisticsProvider();

	protected abstract BaseGoodsProvider initGoodsProvider();

	/**
	 * Marks the subject paid and gives the subclass that subject's root tree; the root is null if
	 * the map has no entry for the id.
	 */
	private void subjectPaid(Tsubject sub) {
		mIsPaid = true;

		KnownodeTree root = mKnowledgeMap.get(sub.subjectId);
		onSubjectPaid(root, sub.subjectId);
	}

	protected abstract void onSubjectPaid(KnownodeTree root, int subjectId);

	@Override
	protected void onSubjectSelected(Tsubject sub) {
		// set subparams for this subject
		mSubject = sub;

		int subjectId = sub.subjectId;
		// debug subject id
		Debuger.log(TAG, "subject selected : " + subjectId);

		// An id of zero or below only shows an error toast, and neither the providers nor the
		// subclass hook are called.
		if (subjectId > 0) {
			// 支付模块, 是否已支付
			mIsPaid = mGoodsProvider.onSubjectChanged(sub);

			KnownodeTree root = null;
			// Without a map, root stays null: the tree and statistics providers are skipped, but
			// the subclass hook still runs with a null root.
			if (mKnowledgeMap == null) {
				Debuger.log(TAG, "test01 map null");
				Toast.makeText(getActivity(), R.string.error_knowledge_null, Toast.LENGTH_LONG).show();
			} else {
				// 知识树模块
				root = mKnowledgeMap.get(subjectId);
				Debuger.log(TAG, "test01 get null" + subjectId);

				mKnowledgeTreeProvider.selectSubject(mSubject.subjectId, root);
				// 统计模块
				setupStatistics(root);
			}
			// 子类体现
			onSubjectSelected(subjectId, root);

		} else {
			Toast.makeText(getActivity(), R.string.error_subject_null, Toast.LENGTH_LONG).show();
		}
	}

	protected abstract void onSubjectSelected(int subjectId, KnownodeTree root);

	protected void setupStatistics(KnownodeTree tree) {
		if (tree != null) {
			if (tree.node != null) {
				int knowId = tree.node.knownodeId;

				// When the account has no class, the request carries -99 for both classId and
				// schoolId.
				int classId = -99;
				int schoolId = -99;
				Tclass tclass = mAccountInfo.tclass;
				if (tclass != null) {
					classId = tclass.classId;
					schoolId = tclass.schoolId;
				}

				Request r = new BaseStatisticsProvider.Request(knowId, mAccountInfo.student.studentId, classId, schoolId,
						mAccountInfo.student.areaId);
				// The provider either replays cached statistics for this root or fetches them from
				// the server.
				mStatisticsProvider.setupOnSubjectChanged(r);
			} else {
				Debuger.log(TAG, "statistics ----- node null");
			}
		} else {
			Debuger.log(TAG, "statistics ----- tree null");
		}
	}

	protected abstract BroadcastReceiver getBroadcastReceiver();

}
