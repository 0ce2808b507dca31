/*
 * Abstract fragment that shows a knowledge-node list for one subject, built from the account,
 * tree, statistics map, subject, paid flag and parent, root and chapter nodes passed in its
 * arguments. onCreate wires three collaborators: a statistics provider whose loaded results
 * relight the tree provider, a subclass-supplied tree provider whose tim clicks open
 * StudyActivity, and a goods provider whose purchase callback marks the subject paid. onCreateView
 * hands the inflated layout to those providers and then starts subject selection and statistics
 * loading, so it depends on onCreate having built them. Account changes, whether from broadcasts
 * or purchases, are pushed to the account label and to the hosting MainActivity.
 */
package com.gartaro.school.mobile.personal.display.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaro.school.MainActivity;
import com.gartaro.school.R;
import com.gartaro.school.common.AccountProvider;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.model.user.Tclass;
import com.gartaro.school.common.personal.BaseGoodsProvider;
import com.gartaro.school.common.personal.BaseStatisticsProvider;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.mobile.personal.display.GoodsProvider;
import com.gartaro.school.mobile.personal.display.StatisticsProvider;
import com.gartaro.school.mobile.personal.study.StudyActivity;

import java.util.HashMap;
import java.util.List;

public abstract class BaseKonwnodeFragment extends Fragment {

    protected LoginResult mAccountInfo;
    protected HashMap<Integer, KnownodeTree> mKnowledgeMap;
    protected HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>> mStatisticsMap;
    protected BaseNodeKnowledgeTreeProvider mKnowledgeTreeProvider;
    protected AccountProvider mAccountProvider;
    protected Tsubject mSubject;
    /**
     * Starts false, is overwritten from the "sub.paid" argument in onCreate, then by the goods
     * provider in start(), and is set true by the purchase callback.
     */
    protected boolean mIsPaid = false;
    protected StatisticsProvider mStatisticsProvider;
    protected GoodsProvider mGoodsProvider;
    protected KnownodeTree parent;
    protected KnownodeTree root;
    protected KnownodeTree chapter;

    private BaseNodeKnowledgeTreeProvider.OnItemSelectListener mOnItemSelectListener;
    private MainActivity mActivity;

    private final String TAG = "BasePersonalFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null; each field below is read from a fixed key, and a missing
        // key leaves the field null, or false for the paid flag.
        Bundle data = getArguments();
        mAccountInfo = (LoginResult) data.getSerializable("data");
        mKnowledgeMap = (HashMap<Integer, KnownodeTree>) data.getSerializable("tree");
        mStatisticsMap = (HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>>) data.getSerializable("sss");
        mSubject = (Tsubject) data.getSerializable("sub");
        mIsPaid = data.getBoolean("sub.paid");
        parent = (KnownodeTree) data.getSerializable("parent");
        root = (KnownodeTree) data.getSerializable("root");
        chapter = (KnownodeTree) data.getSerializable("chapter");


        mStatisticsProvider = new StatisticsProvider();
        mStatisticsProvider.init(getActivity(), mAccountInfo, mStatisticsMap);
        // The callback refers to mKnowledgeTreeProvider, which is assigned a few lines below, and
        // relights it for the current subject with the loaded statistics.
        mStatisticsProvider.setOnStatisticsLoadedListener(new BaseStatisticsProvider.OnStatisticsLoadedListener() {
            @Override
            public void onStatisticsLoaded(List<BaseStatisticsProvider.Result.Statistics> sta) {
                mKnowledgeTreeProvider.setupKnowledgeLight(mSubject.subjectId, sta);
            }
        });

        mKnowledgeTreeProvider = getKnowledgeTreeProvider();
        // parent is handed to the tree provider as its starting node; when it is null the provider
        // falls back to the subject root in its onSubjectSelected.
        mKnowledgeTreeProvider.init(getActivity(), mAccountInfo, mStatisticsMap, parent);
        mKnowledgeTreeProvider.setOnTimSelectListener(new BaseNodeKnowledgeTreeProvider.OnTimSelectListener() {
            @Override
            public void onTimSelected(KnownodeTree node) {
                letsRoll(node);
            }
        });

        mGoodsProvider = new GoodsProvider();
        mGoodsProvider.init(this, mAccountInfo);
        mGoodsProvider.setOnSubjectPaidListener(new BaseGoodsProvider.OnSubjectPaidListener() {
            @Override
            public void onSubjectPaid(Tsubject sub, BaseGoodsProvider.PayResult info) {
                // Purchases of other subjects are ignored; for the shown subject the new goods
                // entry is appended to the account and the updated account is sent to the
                // activity.
                if (mSubject.subjectId == sub.subjectId) {
                    mIsPaid = true;
                    mAccountInfo.subGoodsList.add(info.subGoods);
                    onAccountUpdate(mAccountInfo);
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.gartaro.school.update.challenge");
        filter.addAction("com.gartaro.school.update.qset");
        // The receiver is registered against the activity here and unregistered in onDestroy, so
        // it listens for the whole life of the fragment.
        getActivity().registerReceiver(mReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Debuger.log(TAG, "onReceive:" + intent.getAction() + "," + (intent == null));
            if (intent != null) {
                // Both actions carry a Tstuacct under "account" and are handled the same way;
                // afterwards the statistics provider is told a question was done, whichever action
                // arrived.
                if (intent.getAction().equals("com.gartaro.school.update.qset")) {
                    Tstuacct account = (Tstuacct) intent.getSerializableExtra("account");
                    updateAccount(account);
                } else if (intent.getAction().equals("com.gartaro.school.update.challenge")) {
                    Tstuacct account = (Tstuacct) intent.getSerializableExtra("account");
                    updateAccount(account);
                }

                mStatisticsProvider.notifyOnQuestionDone();
            }
        }
    };

    /**
     * Opens StudyActivity for the chosen node, passing the chapter, the account, the root node id
     * taken from the tree provider and the subject id as extras.
     */
    private void letsRoll(KnownodeTree node) {
        Intent intent = new Intent(getActivity(), StudyActivity.class);
        Bundle para = new Bundle();
        para.putSerializable("chapter", chapter);
        para.putSerializable("knownode", node);
        para.putSerializable("account", mAccountInfo);
        para.putSerializable("root.od", mKnowledgeTreeProvider.getRootNode().node.knownodeId);
        para.putSerializable("subject.id", mSubject.subjectId);
        intent.putExtras(para);
        startActivity(intent);
    }

    /**
     * Subclasses return the layout; it must contain R.id.account_exp for the account label and the
     * list view the tree provider looks up in initView.
     */
    protected abstract View inflateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflateView(inflater, container, savedInstanceState);

        // The label starts from the account's stuacct, which updateAccount later replaces.
        mAccountProvider = new AccountProvider(getActivity(), (TextView) rootView.findViewById(R.id.account_exp), mAccountInfo.stuacct);

        // mOnItemSelectListener is read here, so setOnItemSelectListener has to be called before
        // the view is created to take effect.
        mKnowledgeTreeProvider.initView(rootView, mOnItemSelectListener);

        mGoodsProvider.initView(rootView);

        start();

        return rootView;
    }

    public void setOnItemSelectListener(BaseNodeKnowledgeTreeProvider.OnItemSelectListener l) {
        mOnItemSelectListener = l;
    }

    /**
     * Order matters: the paid flag is refreshed from the goods provider, then the tree provider
     * selects the subject with root, and only then are statistics requested for root.
     */
    private void start() {
        mIsPaid = mGoodsProvider.onSubjectChanged(mSubject);
        mKnowledgeTreeProvider.selectSubject(mSubject.subjectId, root);

        setupStatistics(root);
    }

    /**
     * Builds a statistics request for the tree's own node; a null tree or node is only logged.
     * Without a class, -99 is sent for both class and school id, so a null tclass gives
     * Request(odId, studentId, -99, -99, areaId).
     */
    protected void setupStatistics(KnownodeTree tree) {
        if (tree != null) {
            if (tree.node != null) {
                int odId = tree.node.knownodeId;
                Tclass tclass = mAccountInfo.tclass;
                int classId = -99, schoolId = -99;
                if (tclass != null) {
                    classId = tclass.classId;
                    schoolId = tclass.schoolId;
                }
                BaseStatisticsProvider.Request req = new BaseStatisticsProvider.Request(
                        odId,
                        mAccountInfo.student.studentId,
                        classId,
                        schoolId,
                        mAccountInfo.student.areaId);
                mStatisticsProvider.setupOnSubjectChanged(req);
            } else {
                Debuger.log(TAG, "statistics ----- node null");
            }
        } else {
            Debuger.log(TAG, "statistics ----- tree null");
        }
    }


    protected abstract BaseNodeKnowledgeTreeProvider getKnowledgeTreeProvider();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or the cast throws ClassCastException; onAccountUpdate
        // relies on this reference.
        mActivity = (MainActivity) activity;
    }

    protected void onAccountUpdate(LoginResult info) {
        mActivity.onAccountUpdate(info);
    }

    /**
     * A null account is only logged. Otherwise the label is refreshed, the account is stored on
     * mAccountInfo and the whole login result is forwarded to MainActivity.
     */
    public void updateAccount(Tstuacct account) {
        if (account == null) {
            Debuger.log(TAG, "updateAccount null");
        } else {
            Debuger.log(TAG, "updateAccount");
            mAccountProvider.onAccountUpdate(account);

            mAccountInfo.stuacct = account;
            onAccountUpdate(mAccountInfo);
        }
    }
}
