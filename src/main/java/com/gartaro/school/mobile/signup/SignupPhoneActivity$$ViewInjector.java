/*
 * Binds the phone-number EditText in the inflated layout to SignupPhoneActivity.phoneTv, failing
 * if the id is absent, and sets the field back to null on reset.
 */
package com.gartaro.school.mobile.signup;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class SignupPhoneActivity$$ViewInjector<T extends SignupPhoneActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_up_phone_number, "field 'phoneTv'");
    target.phoneTv = finder.castView(view, R.id.sign_up_phone_number, "field 'phoneTv'");
  }

  @Override public void reset(T target) {
    target.phoneTv = null;
  }
}
