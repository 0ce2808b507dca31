/*
 * Binds the five sign-up widgets to the activity's package-visible fields through ButterKnife, and
 * clears them again in reset. inject looks up each required view by resource id in the source and
 * casts it to the field's declared type. The string argument names the field for any lookup
 * failure message.
 */
package com.gartaro.school.tablet.signup;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class SignUpActivity$$ViewInjector<T extends com.gartaro.school.tablet.signup.SignUpActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_up_phone, "field 'phoneTv'");
    target.phoneTv = finder.castView(view, R.id.sign_up_phone, "field 'phoneTv'");
    view = finder.findRequiredView(source, R.id.sign_up_pwd, "field 'pwdTv'");
    target.pwdTv = finder.castView(view, R.id.sign_up_pwd, "field 'pwdTv'");
    view = finder.findRequiredView(source, R.id.sign_up_verify_code, "field 'verifyTv'");
    target.verifyTv = finder.castView(view, R.id.sign_up_verify_code, "field 'verifyTv'");
    view = finder.findRequiredView(source, R.id.sign_up_name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.sign_up_name, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.sign_up_verify_btn, "field 'sendBtn'");
    target.sendBtn = finder.castView(view, R.id.sign_up_verify_btn, "field 'sendBtn'");
  }

  /**
   * Nulls the same five fields that inject sets, so the target stops referring to those views.
   */
  @Override public void reset(T target) {
    target.phoneTv = null;
    target.pwdTv = null;
    target.verifyTv = null;
    target.nameTv = null;
    target.sendBtn = null;
  }
}
