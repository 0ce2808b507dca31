/*
 * Looks up the view with id main_tabs in the source, fails if it is absent, casts it into
 * MainActivity's mTabs field, and nulls that field again on reset.
 */
package com.gartaro.school;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.main_tabs, "field 'mTabs'");
  }

  @Override public void reset(T target) {
    target.mTabs = null;
  }
}
