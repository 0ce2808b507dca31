/*
 * Runs one question set from start to upload. onCreate reads the set, its questions, the student
 * account and the class and root ids from the intent, then builds one fragment per question
 * through FragmentFactory and pages them in a ViewPager with a row of dots and a "question n of m"
 * label. Answers gather in mQuesbackMap, one record per question id that a fragment replaces when
 * it reports a choice, while photo answers gather in mAnswerImageMap, which has a list only for
 * photo questions. submit counts unanswered questions and may ask for confirmation;
 * uploadInBackground then sends every photo on a worker thread, writes the returned server paths
 * into the answers, and passes them through QsetHandler to uploadAnswer on the main thread. On
 * success it opens AnalysisActivity, broadcasts the update and finishes.
 */
package com.gartaro.school.common.questions.qset;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.R;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.extra.QuesbackObj;
import com.gartaro.school.common.model.extra.QuestionObj;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.questions.BaseQuestionFragment;
import com.gartaro.school.common.questions.QuesBack;
import com.gartaro.school.common.questions.analysis.AnalysisActivity;
import com.gartaro.school.common.questions.challenge.QuestionImage;
import com.gartaro.school.common.questions.fragments.FragmentFactory;
import com.gartaro.school.common.questions.fragments.ImageQuestionFragment;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

public class QsetActivity extends AutoOrientateActivity {
    public static final int RESULT_UPDATE = 10;
    /**
     * Filled by the generated injector, so these four fields must stay non-private.
     */
    @InjectView(R.id.test_content)
    public ViewPager mViewPager;
    @InjectView(R.id.qset_bottom_dots)
    public LinearLayout mDotViews;
    @InjectView(R.id.qset_title)
    public TextView mTitleTv;
    @InjectView(R.id.qset_question_name)
    public TextView mQuestionName;
    /**
     * Extra keys on the update broadcast sent by setQsetDone.
     */
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_STU_WORK = "swork";
    /**
     * Index order matches the pager pages and the dot views.
     */
    private ArrayList<BaseQuestionFragment> mFragments;
    private QsetProvider.Result.Qset mQset;
    private Tstuacct mAccount;
    private int mClassId;
    private ArrayList<QuestionObj> mQuestionList;
    private int mRootId;
    private int mQuestionCount;
    /**
     * Keyed by question id; every question gets a record in setupViewPager, so submit also sees
     * questions never touched.
     */
    private HashMap<Integer, QuesbackObj> mQuesbackMap = new HashMap<>();
    /**
     * Only photo questions have a key here; select and uploadInBackground rely on that to tell
     * them apart.
     */
    private HashMap<Integer, ArrayList<QuestionImage.AnswerImage>> mAnswerImageMap = new HashMap<>();
    private GalleryHolder mGalleryHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qset);
        ButterKnife.inject(this);
        Intent intent = getIntent();
        // The "qsetcontent" and "qset" extras must be present, because their fields are used below
        // without a null check.
        Result qResult = (Result) intent.getSerializableExtra("qsetcontent");
        mQset = (QsetProvider.Result.Qset) intent
                .getSerializableExtra("qset");
        // rootId and classId default to -1 when absent and are sent unchanged with the answers.
        mRootId = intent.getIntExtra("rootId", -1);
        mAccount = (Tstuacct) intent.getSerializableExtra("stuacc");
        Debuger.log("LoginRequest", "QsetActivity stu acct:" + mAccount);
        mClassId = intent.getIntExtra("classId", -1);
        mQuestionList = qResult.questionList;

        mTitleTv.setText(mQset.qsetName);
        // Made before setupViewPager, because the page listener calls into it.
        mGalleryHolder = new GalleryHolder(this, (RecyclerView) findViewById(R.id.qset_gallery));

        setupViewPager(qResult);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupViewPager(Result result) {
        mFragments = new ArrayList<BaseQuestionFragment>();
        if (result.questionList != null) {
            mQuestionCount = result.questionList.size();
            for (QuestionObj question : result.questionList) {
                // The blank record is built from the question and the account's student id, so
                // mAccount must be set before this point.
                QuesbackObj quesback = new QuesbackObj(question, mAccount.studentId);
                mQuesbackMap.put(quesback.getQuestionId(), quesback);
                BaseQuestionFragment fragment = FragmentFactory.getQuestionFragment(question, quesback);
                if (fragment != null) {
                    // A dot is added only with its fragment, which keeps dot index and page index
                    // equal for selectDot.
                    addDots();
                    mFragments.add(fragment);
                    if (fragment instanceof ImageQuestionFragment) {
                        mAnswerImageMap.put(question.questionId, new ArrayList<QuestionImage.AnswerImage>());
                    }
                    // The fragment hands back a whole record, which replaces the stored one for
                    // that question id.
                    fragment.setOnAnswerChecked(new BaseQuestionFragment.OnAnswerChecked() {
                        @Override
                        public void onAnswerChecked(QuesbackObj back) {
                            mQuesbackMap.put(back.getQuestionId(), back);
                        }
                    });
                }
            }
            // selectDot reads a child of the dot row, so it is skipped when there are no pages.
            if (!mFragments.isEmpty()) {
                selectDot(0);
            }
            // With five questions, index 0 shows the label for question 1 of 5.
            setQuestionName(0);
            // ViewPager raises limits below 1 to 1, so neighbouring pages are still built.
            mViewPager.setOffscreenPageLimit(0);
            // Returns the fragments built above instead of making new ones, so every page object
            // stays the one given the answer listener.
            mViewPager.setAdapter(new FragmentPagerAdapter(
                    getSupportFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

                @Override
                public int getCount() {
                    return mFragments.size();
                }
            });
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The count equals mFragments.size(), so the position is already in range;
                    // with five pages, 3 % 5 stays 3.
                    position = position % mFragments.size();
                    selectDot(position);
                    setQuestionName(position);
                    BaseQuestionFragment fragment = mFragments.get(position);
                    // Cleared first, so a non-photo page shows an empty gallery rather than the
                    // last question's photos.
                    mGalleryHolder.setData(null);
                    if (fragment instanceof ImageQuestionFragment) {
                        int qId = fragment.getQuestionId();
                        ArrayList<QuestionImage.AnswerImage> images =  mAnswerImageMap.get(qId);
                        // Photo questions got their list in setupViewPager, so the list normally
                        // comes from the map and gallery edits land there.
                        if (images == null) {
                            images = new ArrayList<QuestionImage.AnswerImage>();
                        }
                        mGalleryHolder.setData(images);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * The index is zero-based and shown one-based; the total counts the whole question list.
     */
    private void setQuestionName(int index) {
        String title = "第"
                + (index + 1)
                + "题/" + "共" + mQuestionList.size() + "题";
        mQuestionName.setText(title);
    }

    private void selectDot(int position) {
        // The tag holds the index of the highlighted dot; it is null before the first call, so no
        // dot is reset then.
        Object tag = mDotViews.getTag();
        if (tag != null) {
            int selectedPosition = (Integer) tag;
            ((ImageView) mDotViews.getChildAt(selectedPosition))
                    .setImageResource(R.drawable.dot_2_normal);
        }
        ((ImageView) mDotViews.getChildAt(position))
                .setImageResource(R.drawable.dot_2_selected);
        mDotViews.setTag(position);
    }

    private void addDots() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_qset_dot, mDotViews, false);
        mDotViews.addView(view);
    }

    public void prev(View v) {
        int item = mViewPager.getCurrentItem() - 1;
        // Stays on the first page when already there.
        if (item >= 0)
            mViewPager.setCurrentItem(item);
    }

    public void next(View v) {
        int item = mViewPager.getCurrentItem() + 1;
        Debuger.log("QsetActivity", "next:" + item + "," + mQuestionCount);
        // Moving is bounded by the question count; with five questions, page 4 is the last one
        // reached.
        if (item < mQuestionCount)
            mViewPager.setCurrentItem(item);
    }

    public void close(View v) {
        finish();
    }

    public void pause(View v) {

    }

    public void submit(View v) {
        int countUndone = 0;
        for (QuesbackObj quesBack : mQuesbackMap.values()) {
            // answered by choices, by sub-question choices or by photos
            ArrayList<QuestionImage.AnswerImage> images = mAnswerImageMap.get(quesBack.getQuestionId());
            // The && binds tighter than ||: a record counts as undone when it has no answer
            // object, or when its answer has neither chosen options nor sub-question answers, and
            // in both cases only if the question has no photos; a question with two photos never
            // counts.
            if ((quesBack.getQuesbackAnswer() == null || quesBack.getQuesbackAnswer().getQuesbackChans() == null
                    && quesBack.getQuesbackAnswer().getsQuesbackAnswerList() == null) && (images == null || images.isEmpty())) {
                countUndone ++;
            }
        }
        if (countUndone > 0) {
            // The count is shown in the message; the dialog's confirm button uploads anyway.
            Dialog dialog = DialogProvider.getAlertDialog(this, String.format(getString(R.string.personal_qset_alert_undone), countUndone), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    uploadInBackground();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            uploadInBackground();
        }
    }
    /**
     * Sends the answer records in one JSON request, built from the question set, the student and
     * the ids read in onCreate.
     */
    private void uploadAnswer(Collection<QuesbackObj> quesbacks) {
        final Dialog dialog = DialogProvider.getWaitingDialog(this,
                getResources().getString(R.string.qset_uploading));
        QuesBack.Request request = new QuesBack.Request(mQset.subjectId,
                mQset.qsetId, mAccount.studentId, quesbacks, mClassId,
                mQset.stuworkId, mRootId, mQset.schoolId);
        NetworkRequest
                .requestJson(
                        "http://app.school.example/YdschServer/func_student/student/qset/quesback/add.stu",
                        request, "utf-8", new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject obj) {
                                BaseResult result = GsonParser
                                        .parserWithErrorToast(QsetActivity.this,
                                                obj.toString(),
                                                QuesBack.Result.class);
                                // On success the order is dismiss, open the analysis screen,
                                // broadcast, then close this screen.
                                if (result != null) {
                                    if (result.success) {
                                        QuesBack.Result qResult = (QuesBack.Result) result;
                                        if (dialog != null) dialog.dismiss();
                                        showAnalysis(qResult);
                                        setQsetDone(qResult);
                                        finish();
                                    } else {
                                        ToastProvider.toast(QsetActivity.this,
                                                result.message);
                                        if (dialog != null) dialog.dismiss();
                                    }
                                } else {
                                    // A null result means the reply could not be parsed into
                                    // QuesBack.Result.
                                    ToastProvider.toast(QsetActivity.this, R.string.error_parser_json);
                                    if (dialog != null) dialog.dismiss();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // A network failure keeps the activity open, so the user can
                                // submit again.
                                if (dialog != null) dialog.dismiss();
                                ToastProvider.toast(QsetActivity.this, volleyError.getMessage());
                            }
                        });
    }

    private void showAnalysis(QuesBack.Result result) {
        Intent intent = new Intent(this, AnalysisActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("qset_result", result);
        bundle.putSerializable("questions", mQuestionList);
        bundle.putSerializable("student_id", mAccount);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setQsetDone(QuesBack.Result result) {
        // Broadcasts the update action with the returned account and the first answer record's
        // stuwork id, or 0 when no records came back.
        Intent intent = new Intent();
        intent.setAction("com.gartaro.school.update.qset");
        intent.putExtra(EXTRA_ACCOUNT, result.stuacct);
        int stuworkId = 0;
        if (result.quesbackList.size() > 0) {
            stuworkId = result.quesbackList.get(0).getStuworkId();
        }
        intent.putExtra(EXTRA_STU_WORK, stuworkId);
        sendBroadcast(intent);
    }

    /**
     * Progress dialog for photo uploads; created in uploadInBackground and cleared when WHAT_DONE
     * arrives.
     */
    private Dialog mUploadingImageDialog;
    /**
     * Created with the activity on the main thread, so messages from the upload thread are handled
     * there and can touch dialogs.
     */
    private class QsetHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DONE:
                    if (mUploadingImageDialog != null) {
                        mUploadingImageDialog.dismiss();
                        mUploadingImageDialog = null;
                    }
                    // This is the live values view of mQuesbackMap, already holding the uploaded
                    // photo paths.
                    Collection<QuesbackObj> quesbacks = (Collection<QuesbackObj>)msg.obj;
                    uploadAnswer(quesbacks);
                    break;
                case WHAT_UPLOADING:
                    if (mUploadingImageDialog != null)
                        mUploadingImageDialog.setTitle(String.format(getResources().getString(R.string.qset_uploading_item), msg.arg1, msg.arg2));
                    break;
            }
        }
    }
    private void uploadInBackground() {
        mUploadingImageDialog = DialogProvider
                .getWaitingDialog(this, getResources().getString(R.string.qset_uploading_image));
        new Thread() {
            @Override
            public void run() {
                // A live view of the map, so the photo paths written below are seen when it
                // reaches uploadAnswer.
                Collection<QuesbackObj> quesbacks = mQuesbackMap.values();
                // Uploads each photo answer; the answer then carries the uploaded paths.
                int total = 0, done = 0;
                // All photos are counted first, so progress reads against a fixed total: lists of
                // 2 and 3 photos give 5, then messages from 1/5 to 5/5.
                for (ArrayList<QuestionImage.AnswerImage> images : mAnswerImageMap.values()) {
                    total += images.size();
                }
                for (Integer qId : mAnswerImageMap.keySet()) {
                    ArrayList<String> paths = new ArrayList<String>();
                    for (QuestionImage.AnswerImage image : mAnswerImageMap.get(qId)) {
                        // Progress is posted before each upload, so the count includes the photo
                        // now being sent.
                        mHandler.obtainMessage(WHAT_UPLOADING, ++done, total).sendToTarget();
                        // Runs on this worker thread, one photo at a time; a failed or null result
                        // simply leaves that photo out of the paths.
                        QuestionImage.Result result = QuestionImage.upload(QsetActivity.this, new QuestionImage.Request(
                                mAccount.studentId, mQset.stuworkId, qId, image, mQset.subjectId, mQset.schoolId));
                        if (result != null && result.success) {
                            paths.add(result.serverUrl);
                        }
                    }
                    QuesbackObj back = mQuesbackMap.get(qId);
                    // With no uploaded paths, the answer record is left as it was.
                    if (paths.isEmpty()) {
                        continue;
                    }
                    // Photo-only answers may have no answer object yet, so one is created to carry
                    // the paths.
                    if (back.getQuesbackAnswer() == null) {
                        back.setQuesbackAnswer(new QuesbackObj.QuesbackAnswer());
                    }
                    back.getQuesbackAnswer().setQuesbackAnsimg(paths.toArray(new String[paths.size()]));
                }
                // Hands the records to the main thread, where the dialog closes and the answers
                // are sent.
                mHandler.obtainMessage(WHAT_DONE, quesbacks).sendToTarget();
            }
        }.start();
    }

    public static class Request {
        public int subjectId;
        public int qsetId;
        public int studentId;

        public Request(int subjectId, int qsetId, int studentId) {
            this.subjectId = subjectId;
            this.qsetId = qsetId;
            this.studentId = studentId;
        }
    }

    /**
     * Arrives as the "qsetcontent" extra; questionList drives the pages, the label and the
     * analysis screen.
     */
    public static class Result extends BaseResult implements Serializable {
        public ArrayList<QuestionObj> questionList;
        public Tstuacct stuacct;
    }
    /**
     * Message codes for QsetHandler: finished uploading, and progress on one photo.
     */
    private final int WHAT_DONE = 1;
    private final int WHAT_UPLOADING = 2;

    private QsetHandler mHandler = new QsetHandler();
    /**
     * Only photo questions have a list, so the button does nothing on other pages; the list is set
     * before picking so the cropped image joins this question's answers.
     */
    public void select(View view) {
        // photos answer only a photo question
        ArrayList<QuestionImage.AnswerImage> images = mAnswerImageMap.get(mFragments.get(mViewPager.getCurrentItem()).getQuestionId());
        if (images != null) {
            mGalleryHolder.setData(images);
            mGalleryHolder.select();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; GalleryHolder checks the request code itself.
        mGalleryHolder.onActivityResult(requestCode, resultCode, data);
    }
}
