/*
 * Binds the login form's account and password text views by id into the target's fields, and reset
 * clears both fields. findRequiredView makes a missing view an error, and the quoted field name
 * appears in that error's message.
 */
package com.gartaro.school.common.preceding.signin;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_edittext_no, "field 'accountEt'");
    target.accountEt = finder.castView(view, R.id.login_edittext_no, "field 'accountEt'");
    view = finder.findRequiredView(source, R.id.login_edittext_pwd, "field 'pwdEt'");
    target.pwdEt = finder.castView(view, R.id.login_edittext_pwd, "field 'pwdEt'");
  }

  @Override public void reset(T target) {
    target.accountEt = null;
    target.pwdEt = null;
  }
}
