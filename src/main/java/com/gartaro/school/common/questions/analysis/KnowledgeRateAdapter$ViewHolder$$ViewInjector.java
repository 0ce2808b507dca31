/*
 * Binds the pie chart and the two text views of a knowledge-rate row onto
 * KnowledgeRateAdapter.ViewHolder. inject finds each id in the source through the finder and casts
 * it to the field's type. reset nulls the same three fields.
 */
package com.gartaro.school.common.questions.analysis;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;
import com.gartaro.school.R;

public class KnowledgeRateAdapter$ViewHolder$$ViewInjector<T extends KnowledgeRateAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The quoted field name goes into the finder's error when one of these ids is not in the row
   * layout.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qset_rate_chart, "field 'chart'");
    target.chart = finder.castView(view, R.id.qset_rate_chart, "field 'chart'");
    view = finder.findRequiredView(source, R.id.qset_rate_rate, "field 'rateTv'");
    target.rateTv = finder.castView(view, R.id.qset_rate_rate, "field 'rateTv'");
    view = finder.findRequiredView(source, R.id.qset_rate_node, "field 'nodeTv'");
    target.nodeTv = finder.castView(view, R.id.qset_rate_node, "field 'nodeTv'");
  }

  @Override public void reset(T target) {
    target.chart = null;
    target.rateTv = null;
    target.nodeTv = null;
  }
}
