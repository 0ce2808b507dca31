/*
 * Base for the study pages: on creation it copies the node, account, subject id and root id out of
 * the fragment's arguments into protected fields for subclasses.
 */
package com.gartaro.school.mobile.personal.study;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;

public class BaseStudyFragment extends Fragment {
	protected KnownodeTree mNode;
	protected LoginResult mAccountInfo;
	protected int mSubjectId;
	protected int mRootId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before onCreate runs; a missing int key reads as 0.
		Bundle bundle = getArguments();
		mNode = (KnownodeTree) bundle.getSerializable(StudyActivity.EXTRA_NODE);
		mAccountInfo = (LoginResult) bundle.getSerializable(StudyActivity.EXTRA_ACCOUNT);
		mSubjectId = bundle.getInt(StudyActivity.EXTRA_SUBJECT_ID);
		mRootId = bundle.getInt(StudyActivity.EXTRA_ROOT_ID);
	}

}
