/*
 * Binds the six views of an AnalysisAdapter.ViewHolder. inject looks up each id in the source
 * view, failing if it is absent, and casts the view to its field's type; the quoted field name is
 * used in the error text. reset clears the same six fields so the holder no longer references the
 * views. The holder's constructor triggers inject through ButterKnife.inject.
 */
package com.gartaro.school.common.me;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class AnalysisAdapter$ViewHolder$$ViewInjector<T extends AnalysisAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.me_subject_sub, "field 'subjectName'");
    target.subjectName = finder.castView(view, R.id.me_subject_sub, "field 'subjectName'");
    view = finder.findRequiredView(source, R.id.me_subject_chart, "field 'chart'");
    target.chart = finder.castView(view, R.id.me_subject_chart, "field 'chart'");
    view = finder.findRequiredView(source, R.id.me_subject_good, "field 'goodCount'");
    target.goodCount = finder.castView(view, R.id.me_subject_good, "field 'goodCount'");
    view = finder.findRequiredView(source, R.id.me_subject_ok, "field 'okCount'");
    target.okCount = finder.castView(view, R.id.me_subject_ok, "field 'okCount'");
    view = finder.findRequiredView(source, R.id.me_subject_bad, "field 'badCount'");
    target.badCount = finder.castView(view, R.id.me_subject_bad, "field 'badCount'");
    view = finder.findRequiredView(source, R.id.me_subject_none, "field 'noneCount'");
    target.noneCount = finder.castView(view, R.id.me_subject_none, "field 'noneCount'");
  }

  @Override public void reset(T target) {
    target.subjectName = null;
    target.chart = null;
    target.goodCount = null;
    target.okCount = null;
    target.badCount = null;
    target.noneCount = null;
  }
}
