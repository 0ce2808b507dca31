/*
 * Hosts the personal study screen by inflating one layout and handing it to a QsetProvider and a
 * ChallengeProvider, both built with mAccountInfo from BaseFragment. Outside callers drive the
 * screen through onKnowledgeSelected, selectSubject and onQsetDone, which forward each event to
 * one or both providers. These calls therefore need onCreateView to have run first, and the qset
 * calls also need it to come before onDestroyView. The remaining lifecycle overrides only log and
 * delegate to the superclass.
 */
package com.gartaro.school.tablet.personal.study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.school.R;
import com.gartaro.school.common.personal.ChallengeProvider;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.questions.qset.QsetProvider;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.tablet.personal.BaseFragment;

public class StudyFragment extends BaseFragment{
	private final String TAG = "sss--StudyFragment";
	private ChallengeProvider mChallengeProvider;
	private QsetProvider mQsetProvider;
	
	@Override
	public void onCreate(Bundle savedData) {
		Debuger.log(TAG, "onCreate " + toString());
		super.onCreate(savedData);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_study, container,false);
		// The qset provider gets the whole inflated view, while the challenge provider gets only
		// the challenge_root subtree; both receive mAccountInfo as it stands at this point.
		mQsetProvider = new QsetProvider(this, view, mAccountInfo);
		Debuger.log(TAG, "onCreateView " + (mQsetProvider==null));
		mChallengeProvider = new ChallengeProvider(this,view.findViewById(R.id.challenge_root),mAccountInfo);
		return view;
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		Debuger.log(TAG, "onViewStateRestored " + (mQsetProvider==null));
		super.onViewStateRestored(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Debuger.log(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	
	@Override
    public void onDestroyView() {
		Debuger.log(TAG, "onDestroyView");
		// Only the qset provider is cleared here; mChallengeProvider keeps its reference until the
		// fragment instance itself goes away.
		mQsetProvider = null;
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		Debuger.log(TAG, "onDestroy");
		super.onDestroy();
	}
	
	public void onKnowledgeSelected(KnownodeTree knowledge, int subjectId) {
		Debuger.log(TAG, "onKnowledgeSelected " + (mQsetProvider==null));
		mQsetProvider.onKnowledgeSelected(knowledge, subjectId);
		mChallengeProvider.onKnowledgeSelected(knowledge);
	}
	
	/**
	 * The challenge provider is told before the qset provider, the opposite order to
	 * onKnowledgeSelected.
	 */
	public void selectSubject(int subjectId, int rootId) {
		mChallengeProvider.onSubjectSelect(subjectId,rootId);
		mQsetProvider.onSubjectSelected(subjectId,rootId);
	}
	
	public void onQsetDone(int stuworkId){
		mQsetProvider.onQsetDone(stuworkId);
	}
}
