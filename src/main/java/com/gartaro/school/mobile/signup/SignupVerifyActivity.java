/*
 * Verification-code step of signup. On create, a background thread counts down from 60 seconds and
 * posts each value to mHandler on the UI thread. The handler keeps the resend button disabled with
 * a waiting label, and at zero it re-enables the button and clears the entered code. A text
 * watcher copies each typed character into the digit views and submits automatically once four
 * characters are entered. next checks the code with the server and, on success, passes the
 * incoming bundle on to SignupPwdActivity. echo restarts the countdown and asks for a new SMS.
 */
package com.gartaro.school.mobile.signup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.R;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.network.ErrorListenerProvider;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册 - 请输入验证码
 * 
 */
public class SignupVerifyActivity extends BaseSignupActivity {

    /**
     * Tag passed to Debuger when a code check fails at the network level.
     */
    private final String TAG = "SignupVerifyActivity";

    /** 验证码输入框 */
    @InjectView(R.id.sign_up_verify_input) EditText inputEt;
    /** 验证码数字显示的容器 */
    @InjectView(R.id.sign_up_verify_number_group) ViewGroup numberGroup;
    /** 再次发送按钮 */
    @InjectView(R.id.sign_up_verify_send_again) Button sendAgain;

    /**
     * Extras from SignupPhoneActivity that hold the phone number. echo reads the number, and next
     * forwards the bundle unchanged.
     */
    private Bundle bundle;
    /**
     * startCountDown interrupts any running thread before replacing it, so only the newest
     * countdown keeps posting. onDestroy interrupts the current one.
     */
    private CountDownThread mThread;

    /**
     * This Handler is created with the activity on the main thread, so the countdown messages run
     * where views can be changed. msg.what carries the seconds left.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text = getString(R.string.verify_send_again);
            // Values from 60 down to 1 show the formatted waiting text. Zero restores the default
            // label and enables the button.
            if (msg.what > 0) {
                text = String.format(
                    getString(R.string.verify_send_waiting), msg.what);
                sendAgain.setText(text);
            } else {
                sendAgain.setEnabled(true);
                sendAgain.setText(text);
                // Clearing inputEt also fires the text watcher, so a code typed during the wait is
                // discarded when the countdown reaches zero.
                clearInput();
                showInputMethod();
            }
        };

        private void clearInput() {
            inputEt.setText("");
            // Every child of numberGroup is cast to TextView, so the container may hold only text
            // views.
            int count = numberGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                ((TextView) numberGroup.getChildAt(i)).setText("");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_verify);
        // Injection has to come before watchText and startCountDown, because both use the bound
        // views.
        ButterKnife.inject(this);

        bundle = getIntent().getExtras();
        watchText();
        // The button is disabled right away, since an SMS was just sent by the previous step.
        startCountDown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showInputMethod();
    }

    /**
     * The activity receives only touches that no view consumes, so tapping empty space reopens the
     * keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        showInputMethod();
        return super.onTouchEvent(event);
    }

    private void watchText() {
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "12" with four digit views shows "1" and "2" in the first
                // two and blanks the other two. Characters beyond the number of views are not
                // shown.
                int count = s.length();
                for (int i = 0; i < numberGroup.getChildCount(); i++) {
                    TextView tv = (TextView) numberGroup
                        .getChildAt(i);
                    tv.setText(i < count ? "" + s.charAt(i) : "");
                }
                // Auto-submission happens only at exactly four characters. The 200 ms delay lets
                // the fourth digit render first, and passing null is harmless because next ignores
                // its argument.
                if (count == 4) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            next(null);
                        }
                    }, 200);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting breaks the thread out of its sleep, so it stops posting to a destroyed
        // activity. mThread is always set in onCreate before this runs.
        mThread.interrupt();
    }

    private void startCountDown() {
        // The button stays disabled until the handler receives 0.
        sendAgain.setEnabled(false);
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        mThread = new CountDownThread();
        mThread.start();
    }

    private void showInputMethod() {
        inputEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager ims = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                ims.showSoftInput(inputEt, 0);
            }
        }, 100);
    }

    /**
     * The countdown restarts before the request, so the button is disabled even if the resend
     * fails. Any parsed response shows the server's message, and network errors go to the default
     * listener.
     */
    public void echo(View v) {
        startCountDown();
        Map<String, String> params = new HashMap<String, String>();
        // The number comes from the bundle passed in by the phone step; it is the only value read
        // from it here.
        params.put("phone", bundle.getString(SignUpPrecedingActivity.EXTRA_PHONE_NUMBER));
        params.put("operator", "SMS_OPERATOR_REGISTER");
        NetworkRequest.requestJson("http://app.signup-server.example/SchServer/func_student/verifycode/send.stu", params, "utf-8",
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jObj) {
                    BaseResult result = GsonParser.parserWithErrorToast(SignupVerifyActivity.this,
                        jObj.toString(), BaseResult.class);
                    if (result != null) {
                        ToastProvider.toast(SignupVerifyActivity.this, result.message);
                    } else {
                        ToastProvider.toast(SignupVerifyActivity.this, R.string.error_parser_json);
                    }
                }
            }, ErrorListenerProvider.getDefault(this));
    }

    public void next(View v) {
        final String code = inputEt.getText().toString().trim();
        // The trimmed code must have exactly four characters, the same length that triggers
        // auto-submission.
        if (code.length() != 4) {
            ToastProvider.toast(this, R.string.signup_code_wrong);
        } else {
            final Dialog dialog = DialogProvider.getWaitingDialog(this, "");

            Map<String, String> params = new HashMap<String, String>();
            // Only the code and the operator are sent; this request does not include the phone
            // number.
            params.put("verifycode", code);
            params.put("operator", "SMS_OPERATOR_REGISTER");
            NetworkRequest.requestJson("http://app.signup-server.example/SchServer/func_student/verifycode/check.stu",
                params, "utf-8", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj) {
                        BaseResult result = GsonParser.parserWithErrorToast(
                            SignupVerifyActivity.this,
                            jObj.toString(), BaseResult.class);
                        if (result != null) {
                            if (result.success) {
                                Intent intent = new Intent(
                                    SignupVerifyActivity.this,
                                    SignupPwdActivity.class);
                                // Passing the original bundle on carries the phone number into the
                                // password step.
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastProvider.toast(
                                    SignupVerifyActivity.this,
                                    result.message);
                            }
                        } else {
                            ToastProvider.toast(
                                SignupVerifyActivity.this,
                                R.string.error_parser_json);
                        }
                        // The dialog is dismissed after all three outcomes have been handled.
                        dialog.dismiss();
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError loadError) {
                        Debuger.log(TAG, loadError.toString());
                        dialog.dismiss();
                        ToastProvider.toast(SignupVerifyActivity.this,
                            R.string.error_network);
                    }
                });
        }
    }

    /**
     * Posts one message per second to mHandler, from 60 down to 0, which makes 61 messages in
     * total.
     */
    class CountDownThread extends Thread {
        @Override
        public void run() {
            int s = 60;

            while (s >= 0) {
                // The post-decrement sends the current value first, so the last message is 0 and
                // then the loop ends at -1.
                mHandler.obtainMessage(s--).sendToTarget();
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // When interrupted, the thread stops without sending the final 0, so the
                    // button is left as it was.
                    break;
                }
            }
        }
    }
}
