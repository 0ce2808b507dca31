/*
 * Chooses the first screen and then closes itself. On a first run it goes to the welcome pages. If
 * the stored account is empty it goes to sign-up, and for any other account it goes to login.
 */
package com.gartaro.school.common.preceding;

import android.content.Intent;
import android.os.Bundle;

import com.gartaro.school.UserPref;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.common.preceding.signin.LoginActivity;
import com.gartaro.school.mobile.signup.SignUpPrecedingActivity;
import com.gartaro.school.tablet.signup.SignUpActivity;

public class LaunchActivity extends AutoOrientateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserPref userPref = new UserPref(this);
        Intent intent = null;
        if (userPref.isFirstTime()) {
            intent = new Intent(this, WelcomeActivity.class);
        } else {
            if (userPref.getUserAccount().equals("")) {
                // Tablets get SignUpActivity and phones get the preceding sign-up screen.
                if (mIsTablet) {
                    intent = new Intent(this, SignUpActivity.class);
                } else {
                    intent = new Intent(this, SignUpPrecedingActivity.class);
                }
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
        }
        startActivity(intent);
        // Finishing keeps this routing screen out of the back stack, so pressing Back on the next
        // screen does not return here.
        finish();
    }
}
