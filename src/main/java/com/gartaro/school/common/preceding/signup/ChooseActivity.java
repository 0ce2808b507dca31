/*
 * Signup choice screen: choose1 opens ClassCodeActivity on top of it, and close finishes it.
 */
package com.gartaro.school.common.preceding.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartaro.school.R;

public class ChooseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_choose);
    }

    public void choose1(View v){
        // This screen is not finished here, so leaving the class-code screen returns to it.
        startActivity(new Intent(this, ClassCodeActivity.class));
    }

    public void choose2(View v) {
    }

    public void close(View v) {
        finish();
    }
}
