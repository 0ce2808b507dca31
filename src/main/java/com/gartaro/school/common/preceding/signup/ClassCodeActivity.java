/*
 * Sends the class code typed into class_code_text to the bind endpoint and, on a successful reply,
 * opens StdSelectActivity. A waiting dialog is created before the request, and both the reply
 * callback and the error callback dismiss it, so it closes whatever the outcome.
 */
package com.gartaro.school.common.preceding.signup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.R;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import org.json.JSONObject;

public class ClassCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_class_code);
    }

    public void commit(View v) {
        final Dialog dialog = DialogProvider.getWaitingDialog(this, getString(R.string.code_uploading));
        TextView textView = (TextView) findViewById(R.id.class_code_text);
        // Only code is set on the BindRequest; its other fields keep their defaults.
        String code = textView.getText().toString();
        NetworkRequest.requestJson("http://school-app.example/YdschServer/func_student/bind.stu", new com.gartaro.school.common.preceding.signup.BindRequest(code),
                "utf-8", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject o) {
                // A null result or a false success flag leaves the user on this screen with only
                // the dialog closed.
                BaseResult result = GsonParser.parserWithErrorToast(ClassCodeActivity.this, o.toString(), BaseResult.class);
                if (result != null && result.success) {
                    // This activity is not finished, so going back from the next screen returns
                    // here.
                    startActivity(new Intent(ClassCodeActivity.this, StdSelectActivity.class));
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures get a generic toast instead of a server message.
                ToastProvider.toast(ClassCodeActivity.this, getString(R.string.error_network));
                dialog.dismiss();
            }
        });
    }

    public void close(View v) {
        finish();
    }

    public static class Request {

    }
}
