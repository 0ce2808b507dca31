/*
 * Hosts the chapter view of the personal area by handing chapter-specific statistics,
 * knowledge-tree and goods providers to the base fragment and wiring them to the layout in
 * inflateView. Choosing a tim item in the chapter list starts StudyActivity with the node, account
 * and subject. Account changes arrive through updateAccount or the broadcast receiver, which
 * refresh the account text, the stored info and the statistics. onDestroyView saves the list's
 * scroll position.
 */
package com.gartaro.school.mobile.personal.display.chapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.gartaro.school.mobile.personal.display.GoodsProvider;
import com.gartaro.school.mobile.personal.display.StatisticsProvider;
import com.gartaro.school.mobile.personal.display.base.BaseNodeKnowledgeTreeProvider;
import com.gartaro.school.mobile.personal.display.base.Wrapable;
import com.gartaro.school.mobile.personal.study.StudyActivity;

public class ChapterFragment extends BasePersonalFragment implements Wrapable {

    private final String TAG = "ChapterFragment";

    private AccountProvider mAccountProvider;

    /**
     * This is passed to the tree provider inside inflateView, so it must be set through
     * setOnItemSelectListener before the view is created. A later change does not reach the
     * provider until the view is inflated again.
     */
    protected BaseNodeKnowledgeTreeProvider.OnItemSelectListener mOnItemSelectListener;

    @Override
    public void onCreate(Bundle savedBundle) {
        Debuger.log(TAG, "onCreate");
        super.onCreate(savedBundle);
    }

    @Override
    public void onDestroy() {
        Debuger.log(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int getModule() {
        return 11;
    }

    /**
     * Forwards the chosen subject's tree to the chapter provider, which rebinds its adapter to it.
     * The cast holds because initKnowledgeTreeProvider returns a ChapterKnowledgeTreeProvider.
     */
    @Override
    protected void onSubjectSelected(int subjectId, KnownodeTree root) {
        ((ChapterKnowledgeTreeProvider)mKnowledgeTreeProvider).onSubjectSelected(subjectId, root);
    }

    @Override
    protected void onSubjectPaid(KnownodeTree tree, int position) {
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.personal_chapter_fragment, root, false);
        // This writes into the layout's account_exp text view, so it is rebuilt on each inflation
        // and destroyed in onDestroyView.
        mAccountProvider = new AccountProvider(getActivity(), (TextView)v.findViewById(R.id.account_exp), mAccountInfo.stuacct);
        ((ChapterKnowledgeTreeProvider)mKnowledgeTreeProvider).initView(v, mOnItemSelectListener);
        ((ChapterKnowledgeTreeProvider)mKnowledgeTreeProvider).setStatisticsMap(mStatisticsMap);
        ((ChapterKnowledgeTreeProvider)mKnowledgeTreeProvider).setOnTimSelectListener(new BaseNodeKnowledgeTreeProvider.OnTimSelectListener(){
            @Override
            public void onTimSelected(KnownodeTree tree) {
                letsRoll(tree);
            }
        });

        ((GoodsProvider)mGoodsProvider).initView(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ChapterKnowledgeTreeProvider)mKnowledgeTreeProvider).savePosition();
        // Runs after the provider has saved the list position; a new account provider is created
        // on the next inflateView.
        mAccountProvider.destroy();
    }

    /**
     * The selected tree goes in under both the chapter and knownode keys, together with the
     * account info, the root node's knownodeId under root.od and the current subject id.
     */
    private void letsRoll(KnownodeTree tree){
        Intent intent = new Intent(getActivity(), StudyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("chapter", tree);
        bundle.putSerializable("knownode", tree);
        bundle.putSerializable("account", mAccountInfo);
        bundle.putSerializable("root.od", mKnowledgeTreeProvider.getRootNode().node.knownodeId);
        bundle.putSerializable("subject.id", mSubject.subjectId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void setOnItemSelectListener(BaseNodeKnowledgeTreeProvider.OnItemSelectListener onItemSelectListener){
        mOnItemSelectListener = onItemSelectListener;
    }

    /**
     * Fills a caller's bundle with the given chapter plus this fragment's subject, paid flag, root
     * node and statistics map, under the keys chapter, sub, sub.paid, root and sss.
     */
    @Override
    public void wrapBundle(Bundle bundle, KnownodeTree tree) {
        bundle.putSerializable("chapter", tree);
        bundle.putSerializable("sub", mSubject);
        bundle.putBoolean("sub.paid", mIsPaid);
        bundle.putSerializable("root", mKnowledgeTreeProvider.getRootNode());
        bundle.putSerializable("sss", mStatisticsMap);
    }

    @Override
    protected BaseStatisticsProvider initStatisticsProvider() {
        return new StatisticsProvider();
    }

    @Override
    protected BaseKnowledgeTreeProvider initKnowledgeTreeProvider() {
        return new ChapterKnowledgeTreeProvider();
    }

    @Override
    protected BaseGoodsProvider initGoodsProvider() {
        return new GoodsProvider();
    }

    @Override
    protected BroadcastReceiver getBroadcastReceiver() {
        // Both update actions carry the new account as a serializable extra and apply it the same
        // way.
        return new BroadcastReceiver(){
            @Override public void onReceive(Context context, Intent data) {
                Debuger.log(TAG, "onReceive:" + data.getAction() + "," + (data == null));
                if (data != null) {
                    if (data.getAction().equals("com.gartaro.school.update.qset")){
                        Tstuacct account = (Tstuacct)data.getSerializableExtra("account");
                        updateAccount(account);
                    }
                    else if(data.getAction().equals("com.gartaro.school.update.challenge")){
                        Tstuacct account = (Tstuacct)data.getSerializableExtra("account");
                        updateAccount(account);
                    }
                    // This runs for any non-null intent, whatever its action, so statistics are
                    // refreshed even when no account was applied.
                    mStatisticsProvider.notifyOnQuestionDone();
                }
            }
        };
    }

    /**
     * A null account is only logged, and the display and stored info stay unchanged. Otherwise the
     * account text is refreshed first, then the account is stored into mAccountInfo before the
     * base fragment is told about the whole updated info.
     */
    public void updateAccount(Tstuacct account){
        if (account == null) {
            Debuger.log(TAG, "updateAccount null");
        }
        else {
            Debuger.log(TAG, "updateAccount");
            mAccountProvider.onAccountUpdate(account);
            mAccountInfo.stuacct = account;
            onAccountUpdate(mAccountInfo);
        }
    }
}
