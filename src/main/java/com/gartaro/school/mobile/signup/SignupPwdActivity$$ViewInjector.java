/*
 * Binds the name, password and password-confirmation EditTexts from the inflated layout to the
 * matching fields of SignupPwdActivity. Each lookup fails if its id is absent.
 */
package com.gartaro.school.mobile.signup;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class SignupPwdActivity$$ViewInjector<T extends SignupPwdActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_up_name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.sign_up_name, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.sign_up_pwd, "field 'pwdTv'");
    target.pwdTv = finder.castView(view, R.id.sign_up_pwd, "field 'pwdTv'");
    view = finder.findRequiredView(source, R.id.sign_up_pwd_echo, "field 'pwdEchoTv'");
    target.pwdEchoTv = finder.castView(view, R.id.sign_up_pwd_echo, "field 'pwdEchoTv'");
  }

  /**
   * Sets all three bound fields back to null. The injector only assigns these fields and keeps no
   * state of its own.
   */
  @Override public void reset(T target) {
    target.nameTv = null;
    target.pwdTv = null;
    target.pwdEchoTv = null;
  }
}
