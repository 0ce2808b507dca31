/*
 * Drives the login form's submit and the loading that follows it. When the login succeeds, the
 * subjects the student can use are selected, the knowledge nodes are linked into one tree per
 * subject, and a statistics request is sent for each subject's root node. Each reply, and each
 * subject without a tree, raises mStatisticsCount. When that count equals the subject count,
 * MainActivity starts with the login result, the statistics and the trees. mLoadingDialog is
 * created in onPostUrl and dismissed when loading fails or finishes; where it is also set to null,
 * the next submit creates a new one.
 */
package com.gartaro.school.common.preceding.signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.MainActivity;
import com.gartaro.school.MyApplication;
import com.gartaro.school.R;
import com.gartaro.school.UserPref;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.source.Tknownode;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.model.user.Tareasubject;
import com.gartaro.school.common.model.user.Tclass;
import com.gartaro.school.common.model.user.Tschsubject;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.personal.BaseStatisticsProvider;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ToastProvider;

import framework.inj.ActivityInj;
import framework.inj.ViewInj;
import framework.inj.entity.Postable;
import framework.net.impl.NetworkRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@ActivityInj(R.layout.activity_login)
public class LoginRequest implements Postable<LoginResult> {
    private final String TAG = "LoginRequest";
    /**
     * Bound to the account text view, the same id LoginActivity uses for accountEt. It is saved
     * together with pwd in onPostUrl.
     */
    @ViewInj(R.id.login_edittext_no)
    public String no;

    @ViewInj(R.id.login_edittext_pwd)
    public String pwd;
    /**
     * Statistics lists keyed by the knownodeId of each subject's root node. They are filled in as
     * replies arrive and handed to MainActivity in login.
     */
    private HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>> mStatisticsMap = new HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>>();
    private Dialog mLoadingDialog;
    /**
     * Counts the subjects that are finished, either by a reply or by having no tree.
     * onStatisticsLoaded compares it against the subject count.
     */
    private int mStatisticsCount;

    /**
     * Id of the button that submits this form.
     */
    @Override
    public int getSubmitButtonId() {
        return R.id.login_button_commit;
    }

    @Override
    public void onPostResponse(final Context context, LoginResult result) {
        Debuger.log(TAG,"on respond");
        // A null result means the response could not be parsed. On either failure the dialog is
        // dismissed and set to null, so onPostUrl builds a new one on the next try.
        if (result != null) {
            if (result.success) {
                preAddKnowledgeLight(context, result); // loads each subject's statistics, then logs in
            } else {
                ToastProvider.toast(context, result.message);
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        } else {
            ToastProvider.toast(context, R.string.error_parser_json);
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }


    /**
     * context must be an Activity, since it is cast in order to call finish. The result, both maps
     * and their contents must be serializable to travel in the bundle.
     */
    private void login(final Context context, LoginResult result, HashMap<Integer, KnownodeTree> knowledgeMap) {
        Debuger.log(TAG, "login finally");
        Intent nextIntent = new Intent(context, MainActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(LoginActivity.INFO, result);
        b.putSerializable(LoginActivity.STATISTICS, mStatisticsMap);
        b.putSerializable(LoginActivity.KNOWLEDGE_TREE, knowledgeMap);
        nextIntent.putExtras(b);
        context.startActivity(nextIntent);
        ((Activity) context).finish();
    }

    private void preAddKnowledgeLight(final Context context, final LoginResult result) {
        Debuger.log(TAG, "preAddKnowledgeLight");
        // A subject can appear more than once in this list, and each copy is counted in subCount.
        ArrayList<Tsubject> subjectList = getFiltedSubjects(result);
        //将tree放入map中，根据id获取subject
        final HashMap<Integer, KnownodeTree> knowledgeMap = getKnowledgeTree(result.knownodeMap);
        final int subCount = subjectList.size();
        if (subCount == 0) { // no subject's statistics to wait for
            onStatisticsLoaded(0, 0, context, result, knowledgeMap);
        }
        for (Tsubject subject : subjectList) {
            KnownodeTree tree = knowledgeMap.get(subject.subjectId);
            if (tree != null) {
                int schoolId, classId;
                if (result.tclass != null) {
                    classId = result.tclass.classId;
                    schoolId = result.tclass.schoolId;
                } else {
                    classId = schoolId = -99;
                }
                // Asks for the statistics of the subject's root node for this student, class,
                // school and area.
                final BaseStatisticsProvider.Request request = new BaseStatisticsProvider.Request(tree.node.knownodeId, result.student.studentId, classId, schoolId, result.student.areaId);
                NetworkRequest.requestJson("http://app.example/YdschServer/func_student/statistics/personal/getbyknownode.stu",
                        request, "utf-8", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Debuger.log(TAG, "preAddKnowledgeLight loaded:");
                        // A null resp means the reply could not be parsed.
                        BaseResult resp = GsonParser.parserWithErrorToast(context, response.toString(), BaseStatisticsProvider.Result.class);
                        if (resp == null) {
                            ToastProvider.toast(context, R.string.error_parser_json);
                            mLoadingDialog.dismiss();
                        } else {
                            BaseStatisticsProvider.Result resultStatis = (BaseStatisticsProvider.Result) resp;
                            // An unsuccessful reply still counts as finished, so login goes ahead
                            // without that subject's statistics; only a non-null list is stored.
                            if (resultStatis.success) {
                                ArrayList<BaseStatisticsProvider.Result.Statistics> list = resultStatis.statisticsList;
                                Debuger.log(TAG, "statistics size:" + (list != null ? list.size() : 0));
                                if (list != null) {
                                    // Keyed by the root knownodeId, so when two requests share a
                                    // root, the list from the later reply is the one kept.
                                    mStatisticsMap.put(request.knownodeId, list);
                                } else {
                                    Debuger.log(TAG, "statistics list null");
                                }
                            } else {
                                ToastProvider.toast(context, resultStatis.message);
                            }
                            onStatisticsLoaded(subCount, ++mStatisticsCount, context, result, knowledgeMap);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Debuger.log(TAG, error.toString());
                        ToastProvider.toast(context, R.string.error_network);
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                    }
                });
            } else { // a subject with no tree has no statistics to wait for
                onStatisticsLoaded(subCount, ++mStatisticsCount, context, result, knowledgeMap);
            }
        }
    }

    private void fulfillStatistics(KnownodeTree tree, ArrayList<BaseStatisticsProvider.Result.Statistics> list) {
        ArrayList<KnownodeTree> children = tree.children;
        if (children == null) {
            findStatisticsById(list, tree.node.knownodeId);
        }
    }

    /**
     * Adds to list one record for the tree's own knownodeId whose counts are the sums of its
     * children's records; children with qtotal 4 and 6 give 10. Each child must already have a
     * record in list.
     */
    private void fulfillTree(KnownodeTree tree, ArrayList<BaseStatisticsProvider.Result.Statistics> list) {
        ArrayList<KnownodeTree> children = tree.children;
        BaseStatisticsProvider.Result.Statistics statistics = new BaseStatisticsProvider.Result.Statistics();
        statistics.knownodeId = tree.node.knownodeId;
        for (KnownodeTree child : children) {
            BaseStatisticsProvider.Result.Statistics statis = findStatisticsById(list, child.node.knownodeId);
            statistics.qtotal += statis.qtotal;
            statistics.okcount += statis.okcount;
        }
        list.add(statistics);
    }

    /**
     * Scans the list in order and returns the first record with that knownodeId, or null if none
     * matches.
     */
    private BaseStatisticsProvider.Result.Statistics findStatisticsById(ArrayList<BaseStatisticsProvider.Result.Statistics> list, int id) {
        for (Iterator<BaseStatisticsProvider.Result.Statistics> statisticsIterator = list.iterator(); statisticsIterator.hasNext(); ) {
            BaseStatisticsProvider.Result.Statistics statistics = statisticsIterator.next();
            if (statistics.knownodeId == id) {
                return statistics;
            }
        }
        return null;
    }

    /**
     * Moves on only when staCount equals subCount, that is, after the last subject has been
     * counted. With no subjects the call passes 0 and 0, so login runs at once. login starts
     * MainActivity before the dialog is dismissed.
     */
    private void onStatisticsLoaded(int subCount, int staCount, Context context, LoginResult result, HashMap<Integer, KnownodeTree> knowledgeMap) {
        Debuger.log(TAG, "onStatisticsLoaded " + staCount);
        if (staCount == subCount) {
            login(context, result, knowledgeMap);
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Each list in knownodeMap is linked separately with its own id map, so a parent is found only
     * within the same list. A child seen before its parent gets a placeholder parent that later
     * takes the parent's node. For child 7 under 3 followed by root 3, tree 7 joins the
     * placeholder at 3, which then gets node 3 and is stored under its subjectId. Nodes with
     * knownodeId -1 are put in the id map but never linked. A later root for the same subject
     * replaces the earlier one.
     */
    private HashMap<Integer, KnownodeTree> getKnowledgeTree(HashMap<Integer, ArrayList<Tknownode>> knownodeMap) {
        HashMap<Integer, KnownodeTree> treeWithSubjectId = new HashMap<Integer, KnownodeTree>();
        Collection<ArrayList<Tknownode>> values = knownodeMap.values();
        for (ArrayList<Tknownode> knownodeArray : values) {
            HashMap<Integer, KnownodeTree> nodeMapWithId = new HashMap<Integer, KnownodeTree>();
            for (Tknownode node : knownodeArray) {
                int subjectId = node.subjectId;
                KnownodeTree tree = nodeMapWithId.get(node.knownodeId);
                if (tree == null) {
                    tree = new KnownodeTree(node);
                    nodeMapWithId.put(node.knownodeId, tree);
                } else {
                    tree.node = node;
                }
                if (node.knownodeId != -1) {
                    if (node.parentId == -1) {
                        treeWithSubjectId.put(subjectId, tree);
                    } else {
                        KnownodeTree parent = nodeMapWithId.get(node.parentId);
                        if (parent == null) {
                            parent = new KnownodeTree();
                            nodeMapWithId.put(node.parentId, parent);
                        }
                        parent.children.add(tree);
                    }
                }
            }
        }
        return treeWithSubjectId;
    }

    /**
     * When studentTowho is 1, a subject is kept for each school-subject entry with module 11 and
     * status 12; otherwise it is kept for each area-subject entry with module 11. It is added once
     * per matching entry, so duplicates are possible.
     */
    private ArrayList<Tsubject> getFiltedSubjects(LoginResult mAccountInfo) {
        ArrayList<Tsubject> subjectList = new ArrayList<Tsubject>();
        if (mAccountInfo.student.studentTowho == 1) {
            for (Tsubject tsubject : mAccountInfo.subjectList) {
                for (Tschsubject tschsubject : mAccountInfo.schsubjectList) {
                    if (tschsubject.schsubjectModule == 11 && tschsubject.subjectId == tsubject.subjectId && tschsubject.schsubjectStatus == 12)
                        subjectList.add(tsubject);
                }
            }
        } else {
            for (Tsubject tsubject : mAccountInfo.subjectList) {
                for (Tareasubject tareasubject : mAccountInfo.areasubjectList) {
                    if (tareasubject.areasubjectModule == 11 && tareasubject.subjectId == tsubject.subjectId)
                        subjectList.add(tsubject);
                }
            }
        }
        return subjectList;
    }


    /**
     * Creates the waiting dialog only when none is held, and touches outside the dialog do not
     * cancel it. Saves the typed account and password and clears cookies before returning the
     * login address.
     */
    @Override
    public String onPostUrl(Context context) {
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogProvider.getWaitingDialog(context, context.getString(R.string.sign_in_ing));
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        UserPref userPref = new UserPref(context);
        userPref.setUserAccount(no, pwd);
        MyApplication.getInstance().clearCookie();
        return "http://app.example/YdschServer/func_student/login.stu";
    }

    /**
     * Drops the dialog so that the next submit creates a new one.
     */
    @Override
    public void onError(Context context, String err) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Names LoginResult as the type the response is turned into, matching the Postable type
     * argument.
     */
    @Override
    public Class getTarget() {
        return LoginResult.class;
    }

    private static class LoginHandle extends Handler {
        LoginResult result;

        public LoginHandle(LoginResult result) {
            this.result = result;
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }
}
