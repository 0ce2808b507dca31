package com.gartaro.school.tablet.signup;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class SignUpActivity$$ViewInjector<T extends com.gartaro.school.tablet.signup.SignUpActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.sign_up_phone, "field 'phoneTv'");
    target.phoneTv = (android.widget.EditText) finder.castView(view, R.id.sign_up_phone, "field 'phoneTv'");
    view = (View) finder.findRequiredView(source, R.id.sign_up_pwd, "field 'pwdTv'");
    target.pwdTv = (android.widget.EditText) finder.castView(view, R.id.sign_up_pwd, "field 'pwdTv'");
    view = (View) finder.findRequiredView(source, R.id.sign_up_verify_code, "field 'verifyTv'");
    target.verifyTv = (android.widget.EditText) finder.castView(view, R.id.sign_up_verify_code, "field 'verifyTv'");
    view = (View) finder.findRequiredView(source, R.id.sign_up_name, "field 'nameTv'");
    target.nameTv = (android.widget.EditText) finder.castView(view, R.id.sign_up_name, "field 'nameTv'");
    view = (View) finder.findRequiredView(source, R.id.sign_up_verify_btn, "field 'sendBtn'");
    target.sendBtn = (android.widget.Button) finder.castView(view, R.id.sign_up_verify_btn, "field 'sendBtn'");
  }

  @Override public void reset(T target) {
    target.phoneTv = null;
    target.pwdTv = null;
    target.verifyTv = null;
    target.nameTv = null;
    target.sendBtn = null;
  }
}
