/*
 * Drives a list of question sets for the chosen chapter and opens the one a student taps.
 * onKnowledgeSelected fetches the chapter's sets over the network, caches them per knownode id,
 * filters them, and hands them with the teacher table to QsetAdapter. Tapping a row fetches that
 * set's questions: an unfinished set opens QsetActivity, and a finished one first fetches the
 * student's answers and then opens AnalysisActivity. onSubjectSelected supplies the root id sent
 * to QsetActivity. onQsetDone marks the last tapped row as done, so its position must still match
 * the list shown.
 */
package com.gartaro.school.common.questions.qset;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.R;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.extra.QuestionObj;
import com.gartaro.school.common.model.source.Tknownode;
import com.gartaro.school.common.model.source.Tqset;
import com.gartaro.school.common.model.user.Tteacher;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.questions.QuesBack;
import com.gartaro.school.common.questions.analysis.AnalysisActivity;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class QsetProvider {
    /**
     * Extra keys that openQset puts on the QsetActivity intent.
     */
    public static final String EXTRA_QSET = "qset";
    public static final String EXTRA_QSET_CONTENT = "qsetcontent";
    public static final String EXTRA_STUDENT_ACCOUNT = "stuacc";
    public static final String EXTRA_STUDENT_CLASS = "classId";
    public static final String EXTRA_ROOT_ID = "rootId";

    private final String TAG = "QsetProvider";

    private Context mContext;
    private Fragment mFragment;
    private ListView mListView;
    private TextView mMessageTv;
    private View mWaitingBar;

    private LoginResult mAccountInfo;
    private QsetAdapter mAdapter;
    private HashMap<Integer, Result> mKnowledgeDataMap = new HashMap<Integer, Result>();
    /**
     * Parsed results keyed by knownode id; only successful parses are stored, so a failed or
     * unparseable load is fetched again on the next selection.
     */
    private HashMap<Integer, Result> mKnownodeDataMap = new HashMap<Integer, Result>();
    /**
     * Current chapter, set by onChapterSelected or when a depth-2 node is selected;
     * onKnowledgeSelected does nothing while it is null.
     */
    private KnownodeTree mChapterNode;
    /**
     * Position of the last tapped row; it is -1 until a tap, so an earlier onQsetDone only
     * refreshes the list.
     */
    private int mQsetOpenPosition = -1;
    /**
     * Set by onSubjectSelected and sent to QsetActivity; it is 0 if no subject was selected.
     */
    private int mRootId;

    /**
     * Uses the fragment's activity as the context, so the fragment must be attached when this is
     * built; view must contain the list, message and progress views.
     */
    public QsetProvider(Fragment fragment, View view, LoginResult account) {
        mFragment = fragment;
        mContext = fragment.getActivity();
        mListView = (ListView) view.findViewById(R.id.personal_study_test_list);
        mMessageTv = (TextView) view.findViewById(R.id.personal_study_nothing_tv);
        mWaitingBar = view.findViewById(R.id.personal_study_progress);

        mAccountInfo = account;
        mAdapter = new QsetAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QsetProvider.Result.Qset data = mAdapter.getItem(position);
                loadQset(data, mAccountInfo.student.studentId);
                // Recorded as soon as the load starts, because the response arrives later and the
                // activity it opens reports back through onQsetDone.
                mQsetOpenPosition = position;
            }
        });
    }
    public void onQsetDone(int stuworkId) {
        mAdapter.onQsetDone(mQsetOpenPosition, stuworkId);
    }

    /**
     * Shows a waiting dialog, posts the subject, set and student ids, and chooses the next screen
     * by the set's isDone flag once the response parses.
     */
    private void loadQset(final QsetProvider.Result.Qset qset, int studentId) {
        final Dialog dialog = DialogProvider.getWaitingDialog(mContext,
                mContext.getString(R.string.loading));
        NetworkRequest.requestJson("http://app.example/YdschServer/func_student/qset/question/getall.stu",
            new QsetActivity.Request(qset.subjectId, qset.qsetId, studentId), "utf-8",
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                   dialog.dismiss();
                   BaseResult baseResult = GsonParser.parserWithErrorToast(
                        mContext, response.toString(), QsetActivity.Result.class);
                    // A null parse result gets a generic parse-error toast, and no screen opens.
                    if (baseResult != null) {
                        QsetActivity.Result data = (QsetActivity.Result) baseResult;
                        // Done sets reuse the stuworkId saved by onQsetDone to fetch the student's
                        // answers; other sets open for solving.
                        if (qset.isDone) {
                            getQsetBack(qset.stuworkId,data.questionList, qset);
                        } else {
                            openQset(qset, data);
                        }
                    } else {
                        ToastProvider.toast(mContext,
                                mContext.getString(R.string.error_parser_json));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastProvider.toast(mContext, mContext.getString(R.string.error_network));
                    dialog.dismiss();
                }
            });
    }

    /**
     * Passes the parsed questions, the set itself, the root id, the student account and the class
     * id to QsetActivity.
     */
    private void openQset(QsetProvider.Result.Qset qset,QsetActivity.Result data) {
        Intent intent = new Intent(mContext, QsetActivity.class);
        intent.putExtra(EXTRA_QSET_CONTENT, data);
        intent.putExtra(EXTRA_QSET, qset);
        intent.putExtra(EXTRA_ROOT_ID, mRootId);
        intent.putExtra(EXTRA_STUDENT_ACCOUNT, mAccountInfo.stuacct);
        Debuger.log("LoginRequest", "QsetProvider stu acct:" + mAccountInfo.stuacct.studentId);
        intent.putExtra(EXTRA_STUDENT_CLASS, mAccountInfo.student.classId);
        mContext.startActivity(intent);
    }

    /**
     * Second request keyed by subject, set, student, class and the work id, whose result is
     * bundled with the questions from the first request for AnalysisActivity.
     */
    private void getQsetBack(int stuworkId,final ArrayList<QuestionObj> questionList,final QsetProvider.Result.Qset qset){
        final Dialog dialog = DialogProvider.getWaitingDialog(mContext,
                mContext.getString(R.string.loading));
        final QuesBack.QuesbackRequest qr = new QuesBack.QuesbackRequest(
                qset.subjectId,qset.qsetId, mAccountInfo.student.studentId,
                mAccountInfo.student.classId, stuworkId);
        NetworkRequest.requestJson("http://app.example/YdschServer/func_student/qset/quesback/getall.stu",
                qr, "utf-8",new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                BaseResult baseResult = GsonParser.parserWithErrorToast(mContext,
                        response.toString(),QuesBack.Result.class);
                if (baseResult != null) {
                    QuesBack.Result quesbackResult = (QuesBack.Result) baseResult;
                    //从service返回的网络请求中获取数据
                    Intent intent = new Intent(mContext,AnalysisActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("qset_result",quesbackResult);
                    bundle.putSerializable("questions",questionList);
                    bundle.putSerializable("student_id",mAccountInfo.stuacct);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }else{
                    ToastProvider.toast(mContext,
                            mContext.getString(R.string.error_parser_json));
                }
                // Dismissed after both the success and the parse-failure branch.
                dialog.dismiss();
            }
        },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastProvider.toast(mContext,
                        mContext.getString(R.string.error_network));
                dialog.dismiss();
            }
        });
    }

    public void onChapterSelected(KnownodeTree chapter) {
        mChapterNode = chapter;
    }

    /**
     * Body for the chapter query; knownodeId is filled in after construction by
     * onKnowledgeSelected.
     */
    public static class Request {
        public Request(int studentId, int subjectId) {
            this.studentId = studentId; this.subjectId = subjectId;
        }
        public int studentId;
        public int subjectId;
        public int knownodeId;
    }
    public void onKnowledgeSelected(KnownodeTree node, int subjectId) {
        Debuger.log(TAG, "onKnowledgeSelected");
        // Depth-2 nodes count as chapters. A deeper node keeps the previous chapter, so the list
        // always shows the chapter's sets, not the node's own.
        if (node.node.depth == 2) {
            mChapterNode = node;
            Debuger.log(TAG, "chapter:" + node.node.knownodeId +"," + node.node.knownodeName);
        }
        if (mChapterNode == null) { Debuger.log(TAG, "mChapterNode null"); return; }
        // Shows the spinner and hides both the list and the message until notifyViewOnDataChang
        // settles which one to show.
        mWaitingBar.setVisibility(View.VISIBLE);
        mMessageTv.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        final Tknownode chapter = mChapterNode.node;
        // 这里获取这个章节的信息
        Request request = new Request(mAccountInfo.student.studentId, subjectId);
        final int knowId = (request.knownodeId = chapter.knownodeId);
        // A cache hit renders at once without a request; otherwise the response is cached by the
        // chapter's id captured in knowId.
        Result result = mKnownodeDataMap.get(knowId);
        if (result == null) {
            NetworkRequest.requestJson("http://app.example/YdschServer/func_student/qset/getbyknownode.stu",
                    request, "utf-8", new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Debuger.log(TAG, "onKnowledgeSelected load");
                            BaseResult baseResult = GsonParser.parserWithErrorToast(
                                    mContext, response.toString(), Result.class);
                            if (baseResult != null) {
                                mKnownodeDataMap.put(knowId, (Result) baseResult);
                            }
                            // Runs even when parsing failed; a null result ends with the
                            // empty-message view and hides the spinner.
                            notifyViewOnDataChang((Result) baseResult, knowId, chapter.leaf);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastProvider.toast(mContext, mContext.getString(R.string.error_network));
                            notifyViewOnDataChang(null, knowId, chapter.leaf);
                        }
                    });
        }
        else {
            notifyViewOnDataChang(result, knowId, chapter.leaf);
        }
    }

    public void onSubjectSelected(int subjectId, int rootId) {
        mRootId = rootId;
    }

    /**
     * Builds a new list keeping, in order, the entries whose qsetStatus equals 12. The entries are
     * the same objects as in the cached Result, so done flags set later persist when the chapter
     * is selected again.
     */
    private ArrayList<Result.Qset> filterList(Result data, int knowId, boolean isLeaf) {
        ArrayList<Result.Qset> list = new ArrayList<Result.Qset>();
        for (Result.Qset qset : data.qsetList) {
            if(qset.qsetStatus==12)
                list.add(qset);
        }
        return list;
    }
    /**
     * There are three outcomes: a missing result or list shows the message; a non-empty list is
     * filtered, handed to the adapter, and shows the list or the message by the filtered size; an
     * empty list shows the message. In the first and last cases the adapter keeps its old rows,
     * hidden.
     */
    private void notifyViewOnDataChang(Result data, int knownodeId, boolean isLeaf) {
        Debuger.log(TAG, "notifyViewOnDataChang");
        if (data == null || data.qsetList == null) {
            Debuger.log(TAG, "qsetList null");
        }
        else if (data.qsetList.size() > 0) {
            ArrayList<Result.Qset> list = filterList(data, knownodeId, isLeaf);
            mAdapter.setData(list, data.teacherList);
            Debuger.log(TAG, "list.size() " + list.size());
            if (list.size() == 0) {
                mListView.setVisibility(View.GONE);
                mMessageTv.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mMessageTv.setVisibility(View.GONE);
            }
            mWaitingBar.setVisibility(View.GONE);
            return;
        }
        else {
            Debuger.log(TAG, "qsetList size 0");
        }
        mListView.setVisibility(View.GONE);
        mMessageTv.setVisibility(View.VISIBLE);
        mWaitingBar.setVisibility(View.GONE);
    }

    /**
     * Parsed from the JSON response through GsonParser. QsetAdapter.onQsetDone also writes isDone
     * and stuworkId on each Qset, and Qset is Serializable so it can travel as an intent extra.
     */
    public static class Result extends BaseResult {
        public static class Qset extends Tqset implements Serializable {
            public boolean isDone;
            public boolean isOpened;
            public int stuworkId;
        }
        public ArrayList<Qset> qsetList;
        public ArrayList<Tteacher> teacherList;
    }
}
