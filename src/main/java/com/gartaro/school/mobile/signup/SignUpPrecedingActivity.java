/*
 * Routes the signup flow according to the extras it is launched with. With no extras it opens the
 * phone-number step. With FLAG_SIGN_IN it passes every extra on to MainActivity, and with
 * FLAG_QUIT it opens the login screen. Both of those routes finish this activity. Any other flag
 * leaves it open, showing only a plain red view.
 */
package com.gartaro.school.mobile.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartaro.school.MainActivity;
import com.gartaro.school.R;
import com.gartaro.school.common.preceding.signin.LoginActivity;

/**
 * 注册preceding
 * 
 */
public class SignUpPrecedingActivity extends Activity {
    /**
     * Key for the int extra whose value chooses the route in onCreate.
     */
    public static final String EXTRA_FLAG = "flag";
    /** 登陆success */
    public static final int FLAG_SIGN_IN = 1;
    /** 退出注册, 返回登录页 */
    public static final int FLAG_QUIT = 2;

    /** 手机号码 */
    public static final String EXTRA_PHONE_NUMBER = "number";
    /** 密码 */
    public static final String EXTRA_PWD = "pwd";
    /** 姓名 */
    public static final String EXTRA_NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placeholder content built in code rather than from a layout; it stays visible only when
        // the flag matches no case.
        View v = new View(this, null);
        v.setBackgroundColor(getResources().getColor(R.color.t_red));
        setContentView(v);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, which matches neither constant and falls to
            // the default branch.
            int flag = bundle.getInt(EXTRA_FLAG);
            switch (flag) {
            case FLAG_SIGN_IN:
                Intent intent2 = new Intent(this, MainActivity.class);
                // Copies the whole bundle, flag included, so the main screen receives every extra
                // given here.
                intent2.putExtras(bundle);
                startActivity(intent2);
                finish();
                break;
            case FLAG_QUIT:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            default:
                break;
            }
        } else {
            Intent intent=new Intent(this, SignupPhoneActivity.class);
            startActivity(intent);
            finish();
        }

    }
}
