/*
 * Binds the welcome pager and the dot row from the source's views into the target's fields by id,
 * and clears both fields on reset. findRequiredView makes a missing view an error instead of
 * leaving the field null.
 */
package com.gartaro.school.common.preceding;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class WelcomeActivity$$ViewInjector<T extends WelcomeActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.welcome_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.welcome_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.welcome_dots, "field 'dots'");
    target.dots = finder.castView(view, R.id.welcome_dots, "field 'dots'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
    target.dots = null;
  }
}
