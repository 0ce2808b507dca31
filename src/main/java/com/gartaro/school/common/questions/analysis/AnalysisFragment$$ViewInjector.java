/*
 * Binds the five analysis views onto AnalysisFragment's public fields and clears them again.
 * inject looks up each id in the source through the finder and casts it to the field's type. reset
 * nulls the same fields. inject must run after the layout is inflated, as
 * AnalysisFragment.onCreateView does through ButterKnife.inject.
 */
package com.gartaro.school.common.questions.analysis;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class AnalysisFragment$$ViewInjector<T extends AnalysisFragment> implements ButterKnife.Injector<T> {
  /**
   * The quoted string names the target field, so the finder's error for a missing id can say which
   * field failed.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qset_correct, "field 'mCorrectTv'");
    target.mCorrectTv = finder.castView(view, R.id.qset_correct, "field 'mCorrectTv'");
    view = finder.findRequiredView(source, R.id.qset_counts, "field 'mTotalTv'");
    target.mTotalTv = finder.castView(view, R.id.qset_counts, "field 'mTotalTv'");
    view = finder.findRequiredView(source, R.id.qset_diff, "field 'mDiffTv'");
    target.mDiffTv = finder.castView(view, R.id.qset_diff, "field 'mDiffTv'");
    view = finder.findRequiredView(source, R.id.qset_sheet, "field 'mAnswerSheet'");
    target.mAnswerSheet = finder.castView(view, R.id.qset_sheet, "field 'mAnswerSheet'");
    view = finder.findRequiredView(source, R.id.qset_rate, "field 'mKnowledgeRate'");
    target.mKnowledgeRate = finder.castView(view, R.id.qset_rate, "field 'mKnowledgeRate'");
  }

  /**
   * Nulls every field that inject set, releasing the fragment's references to those views.
   */
  @Override public void reset(T target) {
    target.mCorrectTv = null;
    target.mTotalTv = null;
    target.mDiffTv = null;
    target.mAnswerSheet = null;
    target.mKnowledgeRate = null;
  }
}
