/*
 * Turns a question fragment into analysis mode. It shows the question together with the user's
 * answer, and lets each subclass supply its own layout. showQuestion serializes the question once
 * and the answer on every call, then passes both to the superclass's four-argument showQuestion.
 * inflateView routes to the abstract inflateAnalysisView.
 */
package com.gartaro.school.common.questions.analysis;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.gartaro.school.common.questions.BaseQuestionFragment;
import com.gartaro.school.common.utils.Debuger;

import framework.utils.GsonGenerator;

public abstract class BaseAnalysisQuestionFragment extends BaseQuestionFragment {

    private final String TAG = "BaseAnalysisQuestionFragment";

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void showQuestion() {
        Gson gson = GsonGenerator.generate();
        // The question JSON is built only when it is still null, so a value set earlier is reused
        // and later calls skip serializing again.
        if (mQuestionJson == null) {
            mQuestionJson = gson.toJson(mQuestion);
        }
        // The answer is serialized on every call, so it reflects the current mQuesBack.
        String answerJson = gson.toJson(mQuesBack);
        Debuger.log(TAG, "show answer:" + answerJson);
        showQuestion(mQuestionJson, answerJson, true, true);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflateAnalysisView(inflater, container, savedInstanceState);
    }

    protected abstract View inflateAnalysisView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState);

}
