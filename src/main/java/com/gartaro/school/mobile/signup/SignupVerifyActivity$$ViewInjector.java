package com.gartaro.school.mobile.signup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class SignupVerifyActivity$$ViewInjector<T extends SignupVerifyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_up_verify_input, "field 'inputEt'");
    target.inputEt = (EditText) finder.castView(view, R.id.sign_up_verify_input, "field 'inputEt'");
    view = finder.findRequiredView(source, R.id.sign_up_verify_number_group, "field 'numberGroup'");
    target.numberGroup = (ViewGroup) finder.castView(view, R.id.sign_up_verify_number_group, "field 'numberGroup'");
    view = finder.findRequiredView(source, R.id.sign_up_verify_send_again, "field 'sendAgain'");
    target.sendAgain = (Button) finder.castView(view, R.id.sign_up_verify_send_again, "field 'sendAgain'");
  }

  @Override public void reset(T target) {
    target.inputEt = null;
    target.numberGroup = null;
    target.sendAgain = null;
  }
}
