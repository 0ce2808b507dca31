/*
 * Shows one challenge question per activity instance. onCreate reads the request, account, rootId
 * and classId extras, fetches a question and hands it to a ChallengeFragment. Submitting posts the
 * fragment's answer with the elapsed seconds, refreshes the account display, reveals the answer
 * and relabels submit as next. Skipping, or tapping next, starts a fresh instance with the same
 * request and finishes this one. mStateSaved holds back fragment commits that would come after
 * state saving until onResumeFragments; closing or pressing back broadcasts the current account
 * before finishing.
 */
package com.gartaro.school.common.questions.challenge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gartaro.school.R;
import com.gartaro.school.common.AccountProvider;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.extra.QuesbackObj;
import com.gartaro.school.common.model.extra.QuestionObj;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.personal.ChallengeProvider;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;
import framework.utils.GsonGenerator;

import java.io.Serializable;

import org.json.JSONObject;

public class ChallengeActivity extends AutoOrientateActivity {

    /**
     * Intent extra key for the Tstuacct; it is read in onCreate, forwarded to the next question
     * and put into the close broadcast.
     */
    public static final String EXTRA_ACCOUNT = "account";

    private final String TAG = "ChallengeActivity";

    /**
     * Public so that the generated ChallengeActivity$$ViewInjector can assign it directly when
     * ButterKnife.inject runs.
     */
    @InjectView(R.id.tim_submet)
    public Button mSubmitBtn;
    @InjectView(R.id.tim_skip)
    public Button mSkipBtn;

    private Tstuacct mAccount;
    private int mRootId;
    private int mClassId;
    /**
     * Null until a getone response succeeds; skip and submit do nothing while it is null.
     */
    private QuestionObj mQuestion = null;
    /**
     * Set after a successful submission, so the next tap on submit moves on instead of submitting
     * again.
     */
    private boolean mHasSubmitted = false;
    private AccountProvider mAccountProvider;
    /**
     * Carries the accumulated skipped question ids from one instance to the next through the
     * "request" extra.
     */
    private ChallengeProvider.Request mRequest;
    /**
     * Recorded in onCreate; submitToServer subtracts it to get the time spent in whole seconds.
     */
    private long mStartTime = 0;
    /**
     * Created by loadFragment; it stays null while a question is held back by saved state, which
     * onResumeFragments checks for.
     */
    private ChallengeFragment mChallengeFragment;
    /**
     * True from onSaveInstanceState until the next restore or fragment resume; while it is true,
     * loadFragment commits nothing.
     */
    private boolean mStateSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_challenge);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        // When "request" is missing only a toast is shown, and mRequest is still passed to
        // loadingQuestion as null.
        Serializable obj = intent.getSerializableExtra("request");
        if (obj != null) {
            mRequest = (ChallengeProvider.Request) obj;
        } else {
            ToastProvider.toast(this, R.string.personal_challenge_error);
        }
        mAccount = (Tstuacct) intent.getSerializableExtra(EXTRA_ACCOUNT);

        // The provider writes account details into the account_exp TextView and is refreshed
        // through onAccountUpdate whenever a response brings a new account.
        mAccountProvider = new AccountProvider(this, (TextView) findViewById(R.id
                .account_exp), mAccount);

        // -1 is used when the caller supplies no value; these ids are only forwarded to the next
        // question and to the submit request.
        mRootId = intent.getIntExtra("rootId", -1);
        mClassId = intent.getIntExtra("classId", -1);

        // The timer starts at creation, so the time sent with an answer includes the time spent
        // loading the question.
        mStartTime = System.currentTimeMillis();

        loadingQuestion(mRequest);

        // Only phone layouts wire the title bar back button here, and it goes through close just
        // like the back key.
        if (!mIsTablet) {
            findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(v);
                }
            });
        }

        Log.d(TAG, "onCreated");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mStateSaved = true;
        savedInstanceState.putBoolean("hasStarted", mStateSaved);
        Debuger.log(TAG, "onSaveInstanceState ");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mStateSaved = false;
        Debuger.log(TAG, "onRestoreInstanceState ");
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // a question that came in after the state was saved is shown now
        mStateSaved = false;
        // Loads only when a question arrived while saved state blocked loadFragment, so a fragment
        // that already exists is not created again.
        if (mChallengeFragment == null && mQuestion != null) {
            loadFragment(mQuestion);
        }
    }

    private void loadFragment(QuestionObj question) {
        Debuger.log(TAG, "loadFragment " + mStateSaved);
        // Committing after onSaveInstanceState throws IllegalStateException, so the question waits
        // in mQuestion until onResumeFragments loads it.
        if (mStateSaved) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", question);
        // Pairs the question with the student id; the fragment returns this answer record through
        // getQuesBack when submitting.
        QuesbackObj quesback = new QuesbackObj(question, mAccount.studentId);
        bundle.putSerializable("quesback", quesback);
        mChallengeFragment = new ChallengeFragment();
        mChallengeFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.tim_content,
                mChallengeFragment).commit();
    }

    private void loadingQuestion(ChallengeProvider.Request request) {
        // The server reply carries the question and, optionally, an updated student account.
        NetworkRequest.requestJson("http://app.school.example/YdschServer/func_student/question/getone.stu", request,
                "utf-8", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        BaseResult baseResult = GsonParser.parserWithErrorToast(
                                ChallengeActivity.this, response.toString(),
                                ChallengeProvider.Result.class);
                        if (baseResult != null) {
                            ChallengeProvider.Result result = (ChallengeProvider.Result) baseResult;
                            // The account update below runs even when success is false, as long as
                            // stuacct is present.
                            if (baseResult.success) {
                                mQuestion = result.question;
                                loadFragment(mQuestion);
                            }
                            if (result.stuacct != null) {
                                mAccount = result.stuacct;
                                mAccountProvider.onAccountUpdate(mAccount);
                            }
                        } else {
                            // A null parse result disables both buttons, since there is no
                            // question to answer or skip.
                            mSubmitBtn.setEnabled(false);
                            mSkipBtn.setEnabled(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error both buttons are disabled and the error text is
                        // shown.
                        mSubmitBtn.setEnabled(false);
                        mSkipBtn.setEnabled(false);
                        ToastProvider.toast(ChallengeActivity.this, error.toString());
                    }
                });
    }

    /**
     * Disables the tapped view against repeat taps, then adds the question id to the shared
     * request and sets jumpQues, so the next instance sends both with its getone request.
     */
    public void skip(View view) {
        if (mQuestion != null) {
            view.setEnabled(false);
            mRequest.addQuestionId(mQuestion.questionId);
            mRequest.jumpQues = true;

            nextQuestion();
        }
    }

    /**
     * The first tap submits; once a submission has succeeded, mHasSubmitted makes the same button
     * advance to the next question.
     */
    public void submit(View view) {
        if (mQuestion != null) {
            if (mHasSubmitted) {
                nextQuestion();
            } else {
                submitToServer();
            }
        }
    }

    /**
     * Each question gets a fresh activity with the same extras, which restarts the timer and
     * clears mHasSubmitted and the fragment; finish removes the current screen from the back
     * stack.
     */
    private void nextQuestion() {
        Intent intent = new Intent(this, ChallengeActivity.class);
        intent.putExtra("request", mRequest);
        intent.putExtra(ChallengeActivity.EXTRA_ACCOUNT, mAccount);
        intent.putExtra("rootId", mRootId);
        intent.putExtra("classId", mClassId);
        startActivity(intent);
        finish();
    }

    private void submitToServer() {
        // Stays disabled during the upload so the answer is not sent twice; both listeners enable
        // it again.
        mSubmitBtn.setEnabled(false);

        final Dialog dialog = DialogProvider.getWaitingDialog(this,
                getResources().getString(R.string.test_uploading));
        // Example: 83,450 ms elapsed becomes 83 after integer division and is sent as doTime.
        long doTime = System.currentTimeMillis() - mStartTime;
        doTime = doTime / 1000;

        // getQuesBack supplies the student's answer, which the Request constructor serializes to
        // JSON.
        Request request = new Request(mRootId, mQuestion.subjectId, mAccount.studentId,
                mChallengeFragment.getQuesBack(), (int) doTime, mClassId, mAccount.schoolId);
        NetworkRequest.requestJson("http://app.school.example/YdschServer/func_student/question/quesback/add.stu",
                request, "utf-8", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        QuesbackObj.Result baseResult = (QuesbackObj.Result) GsonParser
                                .parserWithErrorToast(ChallengeActivity.this, response.toString(),
                                        QuesbackObj.Result.class);
                        if (baseResult != null && baseResult.success) {
                            mAccount = baseResult.stuacct;
                            mAccountProvider.onAccountUpdate(mAccount);
                            setNextQuestion();
                            // The fragment receives the server's quesback before showing the
                            // answer; skip is then disabled because the question is already
                            // answered.
                            mChallengeFragment.updateQuesback(baseResult.quesback);
                            mChallengeFragment.showAnswer();
                            mHasSubmitted = true;
                            mSkipBtn.setEnabled(false);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Enabled again whatever the outcome; after a failure mHasSubmitted is
                        // still false, so another tap resubmits.
                        mSubmitBtn.setEnabled(true);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        mSubmitBtn.setEnabled(true);
                    }
                });
    }

    private void setNextQuestion() {
        // Only the label changes; the change in behaviour comes from mHasSubmitted.
        mSubmitBtn.setText(getResources().getString(R.string.test_next));
    }

    public void close(View view) {
        // Any receiver registered for this action gets the latest account, including updates from
        // answers given here.
        Intent intent = new Intent("com.gartaro.school.update.challenge");
        intent.putExtra(EXTRA_ACCOUNT, mAccount);
        sendBroadcast(intent);

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and routed through close so that the broadcast is sent; close
            // ignores its view, so null is passed.
            close(null);

            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the provider created in onCreate.
        mAccountProvider.destroy();
    }

    private void playAnimation() {
    }

    /**
     * Body of the quesback/add request; the answer travels as a JSON string in data rather than as
     * a nested object.
     */
    public static class Request {
        public int rootId;
        public int subjectId;
        public int studentId;
        public String data;
        public int doTime;
        public int classId;
        public int schoolId;

        public Request(int rootId, int subjectId, int studentId, QuesbackObj quesback,
                int doTime, int classId, int schoolId) {
            this.rootId = rootId;
            this.subjectId = subjectId;
            this.studentId = studentId;
            // The quesback is serialized with the Gson instance that GsonGenerator.generate
            // supplies.
            Gson gson = GsonGenerator.generate();
            this.data = gson.toJson(quesback);
            this.doTime = doTime;
            this.classId = classId;
            this.schoolId = schoolId;
        }

    }
}
