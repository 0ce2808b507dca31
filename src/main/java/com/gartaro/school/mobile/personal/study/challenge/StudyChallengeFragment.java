/*
 * Builds the challenge page of a study screen. It inflates the layout and hands it to a
 * ChallengeProvider, which runs the page, together with the account info, subject, root and
 * selected node kept by BaseStudyFragment.
 */
package com.gartaro.school.mobile.personal.study.challenge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.school.R;
import com.gartaro.school.common.personal.ChallengeProvider;
import com.gartaro.school.mobile.personal.study.BaseStudyFragment;

/**
 * Challenge page of StudyActivity: question types and difficulty, then ChallengeActivity.
 */
public class StudyChallengeFragment extends BaseStudyFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_study_challenge_fragment, container, false);
		ChallengeProvider provider = new ChallengeProvider(this, view, mAccountInfo);
		// The subject and root are passed before the knowledge node.
		provider.onSubjectSelect(mSubjectId, mRootId);
		provider.onKnowledgeSelected(mNode);
		return view;
	}
}
