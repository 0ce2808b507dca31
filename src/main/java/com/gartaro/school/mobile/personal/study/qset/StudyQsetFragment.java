/*
 * Shows the question sets for one knowledge node and hands all the work to a QsetProvider.
 * onCreate reads the chapter from the fragment's arguments. onCreateView builds the provider and
 * feeds it the subject, the chapter and the knowledge node, in that order.
 */
package com.gartaro.school.mobile.personal.study.qset;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.school.R;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.questions.qset.QsetProvider;
import com.gartaro.school.mobile.personal.study.BaseStudyFragment;

public class StudyQsetFragment extends BaseStudyFragment {

    /* Constants */
    private final String TAG = "StudyQsetFragment";

    /* members */
    private QsetProvider mQsetProvider;
    private KnownodeTree mChapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments Bundle must be present and should hold a serializable KnownodeTree under
        // "chapter"; if the key is missing, mChapter stays null for onChapterSelected.
        mChapter = (KnownodeTree) getArguments().getSerializable("chapter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_study_qset_fragment, container, false);
        mQsetProvider = new QsetProvider(this, view, mAccountInfo);
        mQsetProvider.onSubjectSelected(mSubjectId, mRootId);
        mQsetProvider.onChapterSelected(mChapter);
        mQsetProvider.onKnowledgeSelected(mNode, mSubjectId);
        return view;
    }

    /**
     * mQsetProvider exists only after onCreateView, so a call before then throws a
     * NullPointerException.
     */
    public void onQsetDone(int stuworkId) {
        mQsetProvider.onQsetDone(stuworkId);
    }
}
