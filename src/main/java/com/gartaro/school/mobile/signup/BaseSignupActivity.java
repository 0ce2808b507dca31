package com.gartaro.school.mobile.signup;

import android.app.Activity;

/**
 * Base of the phone sign-up screens (phone, verify code, password).
 */
public class BaseSignupActivity extends Activity {
}
