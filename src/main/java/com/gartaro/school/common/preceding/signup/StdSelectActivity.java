/*
 * Shows the activity_signup_select_std layout and has no behaviour of its own; ClassCodeActivity
 * opens it after a successful bind.
 */
package com.gartaro.school.common.preceding.signup;

import android.app.Activity;
import android.os.Bundle;

import com.gartaro.school.R;

public class StdSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_select_std);
    }
}
