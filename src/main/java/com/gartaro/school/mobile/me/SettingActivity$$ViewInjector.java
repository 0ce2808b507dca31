/*
 * Wires SettingActivity's views for the ButterKnife injector: the settings screen's area and
 * version text fields are found and cast from the layout, and seven views get click listeners that
 * forward to the activity's handler methods. inject must run after the layout is set, because
 * every lookup is required and fails on a missing id. reset clears only the two text fields and
 * leaves the click listeners attached.
 */
package com.gartaro.school.mobile.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gartaro.school.R;

public class SettingActivity$$ViewInjector<T extends SettingActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, which throws with the quoted description if the id is
   * absent from source, so a layout missing any of these nine ids stops the whole injection.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_area, "field 'areaTv'");
    // castView checks the found view against the field's declared type, so areaTv and versionTv
    // must be TextView-compatible in the layout.
    target.areaTv = finder.castView(view, R.id.setting_area, "field 'areaTv'");
    view = finder.findRequiredView(source, R.id.setting_version, "field 'versionTv'");
    target.versionTv = finder.castView(view, R.id.setting_version, "field 'versionTv'");
    view = finder.findRequiredView(source, R.id.title_bar_back, "method 'back'");
    // DebouncingOnClickListener ignores repeat taps that arrive before the current click finishes,
    // so one burst of taps calls the handler once; each handler receives the tapped view as p0.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_area_btn, "method 'set_area'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.set_area(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_set_pwd, "method 'set_pwd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.set_pwd(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_portrait_btn, "method 'set_portrait'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.set_portrait(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_view_welcome, "method 'view_welcome'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.view_welcome(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_textbook, "method 'set_textbook'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.set_textbook(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_check_update, "method 'check_update'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.check_update(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_quit, "method 'quit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.quit(p0);
        }
      });
  }

  /**
   * Only the injected fields are nulled here; listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.areaTv = null;
    target.versionTv = null;
  }
}
