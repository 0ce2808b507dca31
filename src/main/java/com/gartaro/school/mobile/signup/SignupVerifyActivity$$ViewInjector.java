/*
 * Binds the code input, the container of digit views and the resend button to
 * SignupVerifyActivity. Each lookup fails if its id is absent, and reset sets all three fields
 * back to null.
 */
package com.gartaro.school.mobile.signup;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class SignupVerifyActivity$$ViewInjector<T extends SignupVerifyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_up_verify_input, "field 'inputEt'");
    target.inputEt = finder.castView(view, R.id.sign_up_verify_input, "field 'inputEt'");
    view = finder.findRequiredView(source, R.id.sign_up_verify_number_group, "field 'numberGroup'");
    target.numberGroup = finder.castView(view, R.id.sign_up_verify_number_group, "field 'numberGroup'");
    view = finder.findRequiredView(source, R.id.sign_up_verify_send_again, "field 'sendAgain'");
    target.sendAgain = finder.castView(view, R.id.sign_up_verify_send_again, "field 'sendAgain'");
  }

  @Override public void reset(T target) {
    target.inputEt = null;
    target.numberGroup = null;
    target.sendAgain = null;
  }
}
