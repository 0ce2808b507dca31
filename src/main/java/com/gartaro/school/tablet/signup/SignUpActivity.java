/*
 * Runs the first sign-up screen: the user requests an SMS code for a phone number, then submits
 * that code with a password and a name. verify_send checks the phone number and sets codeSent. It
 * then starts a CountDownThread, whose ticks reach mHandler and update sendBtn on the main thread,
 * and sends the code request. sign_up runs checkInfo first, then asks the server to check the
 * code. On success it hands phone, password and name to SignupAreaActivity in a Bundle and
 * finishes. onDestroy interrupts any running countdown.
 */
package com.gartaro.school.tablet.signup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.MyApplication;
import com.gartaro.school.R;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.network.ErrorListenerProvider;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.preceding.signin.LoginActivity;
import com.gartaro.school.common.preceding.signup.SignupAreaActivity;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class SignUpActivity extends Activity {

    @InjectView(R.id.sign_up_phone)
    EditText phoneTv;
    @InjectView(R.id.sign_up_pwd)
    EditText pwdTv;
    @InjectView(R.id.sign_up_verify_code)
    EditText verifyTv;
    @InjectView(R.id.sign_up_name)
    EditText nameTv;
    @InjectView(R.id.sign_up_verify_btn)
    Button sendBtn;

    // 是否发出验证码
    private boolean codeSent = false;
    /**
     * The current countdown thread; startCountDown interrupts and replaces it on each call.
     */
    private CountDownThread mThread;

    /**
     * Built while the activity is constructed, so it is bound to that thread's looper and may
     * touch views. msg.what is the number of seconds left. For example, 42 shows the waiting text
     * formatted with 42 while the button stays disabled. At 0 the button is re-enabled and shows
     * the short resend text.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String tv = getString(R.string.verify_send_again_short);
            if (msg.what > 0) {
                tv = String.format(getString(R.string.verify_send_waiting), msg.what);
                sendBtn.setText(tv);
            } else {
                sendBtn.setEnabled(true);
                sendBtn.setText(tv);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Must follow setContentView, because the injector looks up the annotated views in the
        // layout inflated there.
        ButterKnife.inject(this);
    }

    public void verify_send(View v) {
        // Only the trimmed length is checked: exactly 11 characters, with no check that they are
        // digits.
        if (phoneTv.getText().toString().trim().length() != 11) {
            ToastProvider.toast(this, R.string.signup_phone_wrong);
        } else {
            codeSent = true;
            MyApplication.getInstance().clearCookie();

            // 启动获取验证码倒计时
            startCountDown();

            // The operator value marks this as a registration code request and is sent again
            // unchanged by sign_up.
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phoneTv.getText().toString().trim());
            params.put("operator", "SMS_OPERATOR_REGISTER");

            NetworkRequest.requestJson("http://app.school-server.example/YdschServer/func_student/verifycode/send.stu", params,
                    "utf-8",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject obj) {
                            // A null parse result gets the generic parse-error toast. Otherwise
                            // the server's message is shown whether or not it reports success.
                            BaseResult result = GsonParser.parserWithErrorToast(SignUpActivity.this, obj.toString(), BaseResult.class);
                            if (result != null) {
                                ToastProvider.toast(SignUpActivity.this, result.message);
                            } else {
                                ToastProvider.toast(SignUpActivity.this, R.string.error_parser_json);
                            }
                        }
                    }, ErrorListenerProvider.getDefault(SignUpActivity.this));
        }
    }

    private void startCountDown() {
        // The button is disabled before the thread starts and is re-enabled only when a 0 tick
        // reaches mHandler.
        sendBtn.setEnabled(false);
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        mThread = new CountDownThread();
        mThread.start();
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own toast. The code must
     * be exactly 4 characters, untrimmed. Password and name only need to be non-empty, so
     * whitespace alone passes.
     */
    private boolean checkInfo() {
        if (!codeSent) {
            ToastProvider.toast(this, R.string.signup_code_null);
            return false;
        }
        if (verifyTv.getText().length() != 4) {
            ToastProvider.toast(this, R.string.signup_code_wrong);
            return false;
        }
        if (pwdTv.getText().length() == 0) {
            ToastProvider.toast(this, R.string.signup_pwd_null);
            return false;
        }
        if (nameTv.getText().length() == 0) {
            ToastProvider.toast(this, R.string.signup_name_null);
            return false;
        }
        return true;
    }

    public void sign_up(View v) {
        if (checkInfo()) {
            // The code is trimmed here, although checkInfo measured the untrimmed length.
            String code = verifyTv.getText().toString().trim();
            // The waiting dialog is dismissed in both the success and the error listener, so every
            // outcome of the request closes it.
            final Dialog dialog = DialogProvider.getWaitingDialog(this, getString(R.string.loading));
            HashMap<String, String> params = new HashMap<>();
            // Only the code and the operator are sent; the phone number is not part of this
            // request.
            params.put("verifycode", code);
            params.put("operator", "SMS_OPERATOR_REGISTER");
            NetworkRequest.requestJson("http://app.school-server.example/YdschServer/func_student/verifycode/check.stu", params,
                    "utf-8",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject obj) {
                            BaseResult result = GsonParser.parserWithErrorToast(SignUpActivity.this, obj.toString(), BaseResult.class);
                            if (result != null) {
                                if (result.success) {
                                    Bundle bundle = new Bundle();
                                    // 跳转到选择地区界面
                                    Intent intent = new Intent(SignUpActivity.this, SignupAreaActivity.class);
                                    // The phone is trimmed as in verify_send, while the password
                                    // and name are passed exactly as typed.
                                    bundle.putString("number", phoneTv.getText().toString().trim());
                                    bundle.putString("pwd", pwdTv.getText().toString());
                                    bundle.putString("name", nameTv.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // Finishing removes this screen from the back stack, so going
                                    // back from the area screen does not return here.
                                    finish();
                                } else {
                                    ToastProvider.toast(SignUpActivity.this, result.message);
                                }
                            } else {
                                ToastProvider.toast(SignUpActivity.this, R.string.error_parser_json);
                            }
                            dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dialog.dismiss();
                            ToastProvider.toast(SignUpActivity.this, R.string.error_network);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting makes the thread's sleep throw, which breaks its loop so no further ticks
        // are posted to mHandler.
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    /**
     * Opens the login screen and finishes this one, so it is not left on the back stack.
     */
    public void sign_in(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Posts 61 ticks, from 60 down to 0, one second apart. obtainMessage takes s before the
     * decrement, so the first message carries 60 and the last carries 0. An interrupt during sleep
     * ends the loop early, and the 0 tick is then never sent.
     */
    class CountDownThread extends Thread {
        @Override
        public void run() {
            for (int s = 60; s >= 0; ) {
                mHandler.obtainMessage(s--).sendToTarget();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
}
