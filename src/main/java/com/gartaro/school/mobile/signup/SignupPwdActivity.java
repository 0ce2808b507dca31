/*
 * Password step of signup. It reads a name, a password and a confirmation. It then adds the name
 * and password to the bundle received from the verify step and opens SignupAreaActivity, finishing
 * itself.
 */
package com.gartaro.school.mobile.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartaro.school.R;
import com.gartaro.school.common.preceding.signup.SignupAreaActivity;
import com.gartaro.school.common.utils.ToastProvider;

/**
 * 注册 - 请设置密码
 * 
 */
public class SignupPwdActivity extends BaseSignupActivity {

    /** 密码框 */
    @InjectView(R.id.sign_up_pwd) EditText pwdTv;
    /** 重复密码框 */
    @InjectView(R.id.sign_up_pwd_echo) EditText pwdEchoTv;
    /** 姓名框 */
    @InjectView(R.id.sign_up_name) EditText nameTv;
    /** 上个Activity传入的参数 */
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_pwd);
        // next writes into this bundle, so the activity expects to be started with extras, as
        // SignupVerifyActivity does.
        bundle = getIntent().getExtras();
        ButterKnife.inject(this);
    }

    public void next(View v) {
        // Only the password must be non-empty; an empty name is forwarded as an empty string.
        if (pwdTv.getText().length() == 0) {
            ToastProvider.toast(this, R.string.signup_pwd_null);
        } else if (pwdTv.getText().toString()
            .equals(pwdEchoTv.getText().toString())) {
            Intent intent = new Intent(this, SignupAreaActivity.class);
            bundle.putString(SignUpPrecedingActivity.EXTRA_PWD, pwdTv
                .getText().toString());
            bundle.putString(SignUpPrecedingActivity.EXTRA_NAME, nameTv
                .getText().toString());
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            ToastProvider.toast(this, R.string.pwd_incorrect);
        }
    }
}
