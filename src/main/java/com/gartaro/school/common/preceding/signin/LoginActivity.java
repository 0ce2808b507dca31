/*
 * Shows the login form, prefilled with the stored account and its password, and offers sign-up and
 * a way to clear the account. Submitting is handled by a LoginRequest that is passed to Jujuj
 * together with this activity and uses the same activity_login layout and field ids.
 */
package com.gartaro.school.common.preceding.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartaro.school.R;
import com.gartaro.school.UserPref;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.mobile.signup.SignUpPrecedingActivity;
import com.gartaro.school.tablet.signup.SignUpActivity;

import framework.core.Jujuj;

public class LoginActivity extends AutoOrientateActivity {
    /**
     * Bundle keys under which LoginRequest passes the login result, the statistics and the
     * knowledge trees on to MainActivity.
     */
    public static final String INFO = "data";
    public static final String STATISTICS = "sss";
    public static final String KNOWLEDGE_TREE = "tree";

    @InjectView(R.id.login_edittext_no)
    public TextView accountEt;
    @InjectView(R.id.login_edittext_pwd)
    public TextView pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Jujuj.getInstance().inject(this,new LoginRequest());
        ButterKnife.inject(this);
        UserPref userPref = new UserPref(this);
        String userAccount = userPref.getUserAccount();
        String userPwd = userPref.getUserPwd(userAccount);
        // An empty stored account means none is saved, so both fields stay blank.
        if (!userAccount.equals("")) {
            accountEt.setText(userAccount);
            pwdEt.setText(userPwd);
        }
    }

    public void sign_up(View view) {
        if (mIsTablet) {
            startActivity(new Intent(this, SignUpActivity.class));
        } else {
            startActivity(new Intent(this, SignUpPrecedingActivity.class));
        }
    }

    /**
     * Clears only the account; the password field keeps its text.
     */
    public void clear(View view) {
        accountEt.setText("");
    }
}
