/*
 * Analysis question fragment whose only specific behaviour is supplying the simple analysis
 * layout.
 */
package com.gartaro.school.common.questions.analysis;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.school.R;

public class SimpleQuestionAnalysisFragment extends BaseAnalysisQuestionFragment {


    /**
     * Attaches the view to the container only later, since attachToRoot is false.
     */
    @Override
    protected View inflateAnalysisView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.question_analysis_simple, container, false);
    }

}
