package com.gartaro.school.common.questions.challenge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.school.R;
import com.gartaro.school.common.questions.BaseQuestionFragment;

/**
 * The question of ChallengeActivity. Answering, getQuesBack, updateQuesback and showAnswer
 * come from the base class.
 */
public class ChallengeFragment extends BaseQuestionFragment {

    @Override
    protected View inflateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challenge_fragment, container, false);
    }
}
