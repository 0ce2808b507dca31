/*
 * Question page used for questionOrgtype 7; onCreate only defers to the base class, and
 * inflateView returns the same question_simple layout as SimpleQuestionFragment, inflated against
 * the container for layout parameters but not attached to it.
 */
package com.gartaro.school.common.questions.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.school.R;
import com.gartaro.school.common.questions.BaseQuestionFragment;

public class DoubleQuestionFragment extends BaseQuestionFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.question_simple, container, false);
    }
}
