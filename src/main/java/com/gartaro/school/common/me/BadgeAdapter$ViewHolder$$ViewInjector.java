/*
 * Binds the five views of a BadgeAdapter.ViewHolder. Each id is looked up in the source view,
 * failing if it is absent, and cast to its field's type; the exception is button, which is kept as
 * a plain View. reset nulls the same fields. The holder's constructor runs this through
 * ButterKnife.inject.
 */
package com.gartaro.school.common.me;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class BadgeAdapter$ViewHolder$$ViewInjector<T extends BadgeAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.badge_image, "field 'badgeImage'");
    target.badgeImage = finder.castView(view, R.id.badge_image, "field 'badgeImage'");
    view = finder.findRequiredView(source, R.id.badge_btn_gold, "field 'goldIcon'");
    target.goldIcon = finder.castView(view, R.id.badge_btn_gold, "field 'goldIcon'");
    view = finder.findRequiredView(source, R.id.badge_btn, "field 'button'");
    target.button = view;
    view = finder.findRequiredView(source, R.id.badge_btn_text, "field 'btnText'");
    target.btnText = finder.castView(view, R.id.badge_btn_text, "field 'btnText'");
    view = finder.findRequiredView(source, R.id.badge_text, "field 'text'");
    target.text = finder.castView(view, R.id.badge_text, "field 'text'");
  }

  @Override public void reset(T target) {
    target.badgeImage = null;
    target.goldIcon = null;
    target.button = null;
    target.btnText = null;
    target.text = null;
  }
}
