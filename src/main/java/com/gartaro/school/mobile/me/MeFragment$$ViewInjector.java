/*
 * Wires click handlers from the inflated layout onto a MeFragment after the base class has bound
 * its own views. inject looks up the statistics and setting views, which must both exist in the
 * layout, and forwards debounced clicks to the fragment's matching methods.
 */
package com.gartaro.school.mobile.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gartaro.school.R;
import com.gartaro.school.common.me.BaseMeFragment$$ViewInjector;

public class MeFragment$$ViewInjector<T extends MeFragment> extends BaseMeFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first so the shared views exist before these handlers attach.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.me_statistics, "method 'statistics'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.statistics(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.me_setting, "method 'setting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setting(p0);
        }
      });
  }

  /**
   * Only delegates to the parent, since this class keeps no bound fields of its own.
   */
  @Override public void reset(T target) {
    super.reset(target);

  }
}
