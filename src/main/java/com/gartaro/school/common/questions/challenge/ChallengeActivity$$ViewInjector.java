/*
 * Binds the two buttons of a ChallengeActivity to the views with ids tim_submet and tim_skip when
 * ButterKnife injects, and sets both fields back to null on reset.
 */
package com.gartaro.school.common.questions.challenge;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class ChallengeActivity$$ViewInjector<T extends ChallengeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field name passed along lets a missing view be reported by name; castView then gives the
    // view the field's Button type.
    view = finder.findRequiredView(source, R.id.tim_submet, "field 'mSubmitBtn'");
    target.mSubmitBtn = finder.castView(view, R.id.tim_submet, "field 'mSubmitBtn'");
    view = finder.findRequiredView(source, R.id.tim_skip, "field 'mSkipBtn'");
    target.mSkipBtn = finder.castView(view, R.id.tim_skip, "field 'mSkipBtn'");
  }

  @Override public void reset(T target) {
    target.mSubmitBtn = null;
    target.mSkipBtn = null;
  }
}
