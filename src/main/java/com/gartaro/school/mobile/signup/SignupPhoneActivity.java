/*
 * First signup step. It takes a phone number and accepts it only if it has 11 characters after
 * trimming. It then asks the server to send a verification SMS, with a waiting dialog shown during
 * the request. On success it opens SignupVerifyActivity with the number in the extras and
 * finishes. Rejections, parse failures and network errors are each shown as a toast, and both
 * callbacks close the dialog.
 */
package com.gartaro.school.mobile.signup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.MyApplication;
import com.gartaro.school.R;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册 - 请输入电话号码
 * 
 */
public class SignupPhoneActivity extends BaseSignupActivity {
    /** 电话号码框 */
    @InjectView(R.id.sign_up_phone_number) EditText phoneTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_phone);
        // Must follow setContentView, because the injector looks the field up in the inflated
        // layout.
        ButterKnife.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting on the field with a 100 ms delay asks for the keyboard after the view has been
        // attached and laid out on resume.
        phoneTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager ims = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                ims.showSoftInput(phoneTv, 0);
            }
        }, 100);

    }

    public void next(View v) {
        // Only the trimmed length is checked, not the characters. For example, " 12345678901 "
        // trims to 11 characters and passes, and so would 11 letters.
        if (phoneTv.getText().toString().trim().length() != 11) {
            ToastProvider.toast(this, R.string.signup_phone_wrong);
        } else {
            MyApplication.getInstance().clearCookie();
            final Dialog dialog = DialogProvider.getWaitingDialog(this, "");
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phoneTv.getText().toString().trim());
            // SignupVerifyActivity sends the same operator value when it resends and checks the
            // code.
            params.put("operator", "SMS_OPERATOR_REGISTER");
            NetworkRequest.requestJson("http://app.signup-server.example/SchServer/func_student/verifycode/send.stu",
                params, "utf-8", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj) {
                        dialog.dismiss();
                        BaseResult result = GsonParser.parserWithErrorToast(
                            SignupPhoneActivity.this, jObj.toString(),
                            BaseResult.class);
                        // A null result is treated as unparseable JSON and produces the generic
                        // parse-error toast.
                        if (result != null) {
                            if (result.success) {
                                Intent intent = new Intent(
                                    SignupPhoneActivity.this,
                                    SignupVerifyActivity.class);
                                Bundle bundle = new Bundle();
                                // The number is stored under EXTRA_PHONE_NUMBER in a new bundle,
                                // which the verify and password steps carry forward.
                                bundle.putString(SignUpPrecedingActivity.EXTRA_PHONE_NUMBER,
                                    phoneTv.getText().toString().trim());
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Finishing here means Back from the verify screen does not return
                                // to this step.
                                finish();
                            } else {
                                ToastProvider.toast(SignupPhoneActivity.this,
                                    result.message);
                            }
                        } else {
                            ToastProvider.toast(SignupPhoneActivity.this,
                                R.string.error_parser_json);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError loadError) {
                        dialog.dismiss();
                        ToastProvider.toast(SignupPhoneActivity.this,
                            R.string.error_network);
                    }
                });
        }
    }
}
