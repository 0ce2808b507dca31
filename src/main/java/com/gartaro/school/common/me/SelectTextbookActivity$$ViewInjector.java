/*
 * Binds SelectTextbookActivity's title-bar back text, its title text and the container that
 * receives one row per textbook.
 */
package com.gartaro.school.common.me;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class SelectTextbookActivity$$ViewInjector<T extends com.gartaro.school.common.me.SelectTextbookActivity> implements ButterKnife.Injector<T> {
  /**
   * Here the source is the activity, so each id must exist in the layout set before inject runs. A
   * missing or wrongly typed view makes the call fail with the quoted field name.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_back_text, "field 'backTv'");
    target.backTv = finder.castView(view, R.id.title_bar_back_text, "field 'backTv'");
    view = finder.findRequiredView(source, R.id.title_bar_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_bar_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.select_textbook_names, "field 'textbooks'");
    target.textbooks = finder.castView(view, R.id.select_textbook_names, "field 'textbooks'");
  }

  /**
   * Nulls all three fields so the activity's views are no longer referenced from them.
   */
  @Override public void reset(T target) {
    target.backTv = null;
    target.titleTv = null;
    target.textbooks = null;
  }
}
