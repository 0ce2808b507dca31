/*
 * Chooses the fragment class for a question from its questionOrgtype, once for answering and once
 * for the analysis screen, and prepares each new fragment the same way. Both factory methods set
 * the question id directly on the fragment and hand it an arguments bundle from getBundle holding
 * the question and its answer record. QsetActivity calls getQuestionFragment once per question, so
 * the fragment type picked here decides whether a question gets a photo gallery.
 */
package com.gartaro.school.common.questions.fragments;

import android.os.Bundle;

import com.gartaro.school.common.model.extra.QuesbackObj;
import com.gartaro.school.common.model.extra.QuestionObj;
import com.gartaro.school.common.questions.BaseQuestionFragment;
import com.gartaro.school.common.questions.analysis.BaseAnalysisQuestionFragment;
import com.gartaro.school.common.questions.analysis.SimpleQuestionAnalysisFragment;

public class FragmentFactory {
    public static BaseQuestionFragment getQuestionFragment(QuestionObj question, QuesbackObj quesback) {
        BaseQuestionFragment fragment;
        // Types 1 to 4 and any unlisted value, such as 6, get SimpleQuestionFragment; 5 gets the
        // photo-answer ImageQuestionFragment and 7 gets DoubleQuestionFragment.
        switch (question.questionOrgtype) {
            case 1:
            case 2:
            case 3:
            case 4:
                fragment = new SimpleQuestionFragment();
                break;
            case 5:
                fragment = new ImageQuestionFragment();
                break;
            case 7:
                fragment = new DoubleQuestionFragment();
                break;
            default:
                fragment = new SimpleQuestionFragment();
                break;
        }
        if (fragment == null) {
            fragment = null;
        } else {
            // The id is kept on the instance as well as in the bundle; QsetActivity reads it back
            // with getQuestionId to find a page's photo list.
            fragment.setQuestionId(question.questionId);
            fragment.setArguments(getBundle(question, quesback));
        }
        return fragment;
    }

    public static BaseAnalysisQuestionFragment getAnalysisQuestionFragment(QuestionObj question, QuesbackObj quesback) {
        BaseAnalysisQuestionFragment fragment;
        // Every type, including the default, maps to SimpleQuestionAnalysisFragment, so the cases
        // differ only in their labels.
        switch (question.questionOrgtype) {
            case 1:
            case 2:
            case 3:
            case 4:
                fragment = new SimpleQuestionAnalysisFragment();
                break;
            case 5:
                fragment = new SimpleQuestionAnalysisFragment();
                break;
            case 7:
                fragment = new SimpleQuestionAnalysisFragment();
                break;
            default:
                fragment = new SimpleQuestionAnalysisFragment();
                break;
        }
        if (fragment == null) {
            fragment = null;
        } else {
            fragment.setQuestionId(question.questionId);
            fragment.setArguments(getBundle(question, quesback));
        }
        return fragment;
    }

    /**
     * Both factory methods share these fixed keys, "question" and "quesback", so any code reading
     * the arguments depends on them.
     */
    private static Bundle getBundle(QuestionObj question, QuesbackObj quesback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", question);
        bundle.putSerializable("quesback", quesback);
        return bundle;
    }
}
