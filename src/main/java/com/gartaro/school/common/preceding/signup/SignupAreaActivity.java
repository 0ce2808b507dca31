/*
 * Final signup step: the user picks a school stage from a fixed list and an area from a
 * server-loaded list, then next() runs a chain of requests that share one waiting dialog. The
 * chain is register (pwd and name), then bind (stage and areaId), then login (no and pwd); each
 * step starts only from the previous step's successful reply, and any failure toasts and dismisses
 * the dialog. A successful login stores the account in UserPref, converts the login result's
 * knownodeMap into per-subject trees and hands everything to MainActivity before finishing.
 */
package com.gartaro.school.common.preceding.signup;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.MainActivity;
import com.gartaro.school.R;
import com.gartaro.school.UserPref;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.source.Tknownode;
import com.gartaro.school.common.model.user.Tarea;
import com.gartaro.school.common.network.ErrorListenerProvider;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.personal.BaseStatisticsProvider;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ToastProvider;
import com.gartaro.school.mobile.signup.SignUpPrecedingActivity;

import framework.net.impl.NetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SignupAreaActivity extends AutoOrientateActivity {

    /**
     * Assigned by SignupAreaActivity$$ViewInjector during ButterKnife.inject, which is why they
     * are package-visible rather than private.
     */
    @InjectView(R.id.area_stage_list) ListView mStageListView;
    @InjectView(R.id.area_area_list) ListView mAreaListView;

    /**
     * Read in onCreate from the extras "number", "pwd" and "name"; no and pwd go to the login call
     * and UserPref, while pwd and name go to the register call.
     */
    private String no;
    private String pwd;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_area);
        // Must follow setContentView so the list views exist, and must precede initStage, which
        // sets an adapter on mStageListView.
        ButterKnife.inject(this);
        // The starting intent must carry extras, since getExtras returns null otherwise; an absent
        // key only leaves the matching field null.
        Bundle bundle = getIntent().getExtras();
        no = bundle.getString("number");
        pwd = bundle.getString("pwd");
        name = bundle.getString("name");
        initStage();
        // The area request is asynchronous, so the area list has no adapter until a successful
        // reply arrives.
        loadArea();

    }

    /**
     * Fills the stage list with two fixed entries whose numbers, 3 and 4, are what bind later
     * sends as stage; a tap only records and highlights the tapped row.
     */
    private void initStage() {
        final ArrayList<StageItem> stageList = new ArrayList<>();
        stageList.add(new StageItem(3, "初中"));
        stageList.add(new StageItem(4, "高中"));
        BaseAreaAdapter adapter = new BaseAreaAdapter() {
            @Override
            public int getCount() {
                return stageList.size();
            }

            @Override
            public Object getItem(int i) {
                return stageList.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Ids are not used; the selection is tracked by position.
                return 0;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // Rows are recycled, so the background is set in both branches; otherwise a reused
                // row could keep the highlight from another position.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.signup_area_listitem, viewGroup, false);
                }
                if (mSelection == position) {
                    view.setBackgroundColor(getResources().getColor(R.color.gray_4));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                }
                // The row layout's root view must be a TextView for the cast on the next line.
                StageItem item = (StageItem) getItem(position);
                ((TextView)view).setText(item.name);
                return view;
            }
        };
        mStageListView.setAdapter(adapter);
        mStageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseAreaAdapter adapter = (BaseAreaAdapter) parent.getAdapter();
                adapter.select(position);
            }
        });
    }

    /**
     * Single-choice list adapter: mSelection holds the chosen position and is -1 until a row is
     * tapped. select() calls notifyDataSetChanged so getView repaints the highlight. next() and
     * bind() read getSelection() to decide whether a choice was made.
     */
    abstract class BaseAreaAdapter extends BaseAdapter {

        protected int mSelection = -1;

        public void select(int selection){
            mSelection = selection;
            notifyDataSetChanged();
        }

        public int getSelection() {
            return mSelection;
        }
    }

    /**
     * Pairs the stage number sent to the server with the label shown in the list.
     */
    private class StageItem {

        private StageItem(int stage, String name) {
            this.stage = stage;
            this.name = name;
        }

        int stage;

        String name;
    }

    /**
     * Fetches all areas with an empty request body and parses the reply as Result. Only a
     * successful reply installs an adapter on mAreaListView; after a failure the list keeps no
     * adapter, which next() and bind() check for before reading a selection.
     */
    private void loadArea() {
        NetworkRequest.requestJson("http://school-app.example/YdschServer/func_student/area/getall.stu", null, "utf-8",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject o) {
                        final BaseResult baseResult = GsonParser.parserWithErrorToast(SignupAreaActivity.this, o.toString(), Result.class);
                        if (baseResult != null) {
                            if (baseResult.success) {
                                final Result rs = (Result) baseResult;
                                BaseAreaAdapter adapter = new BaseAreaAdapter() {
                                    @Override
                                    public int getCount() {
                                        // A missing areaList shows as an empty list rather than
                                        // failing.
                                        return rs.areaList == null ? 0 : rs.areaList.size();
                                    }

                                    @Override
                                    public Tarea getItem(int i) {
                                        return rs.areaList.get(i);
                                    }

                                    @Override
                                    public long getItemId(int i) {
                                        return 0;
                                    }

                                    @Override
                                    public View getView(int position, View view, ViewGroup viewGroup) {
                                        if (view == null) {
                                            view = getLayoutInflater().inflate(R.layout.signup_area_listitem, viewGroup, false);
                                        }
                                        Tarea item = getItem(position);
                                        ((TextView)view).setText(item.areaName);

                                        if (mSelection == position) {
                                            view.setBackgroundColor(getResources().getColor(R.color.gray_4));
                                        } else {
                                            view.setBackgroundColor(getResources().getColor(R.color.white));
                                        }

                                        return view;
                                    }
                                };
                                mAreaListView.setAdapter(adapter);
                                mAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        BaseAreaAdapter adapter = (BaseAreaAdapter) parent.getAdapter();
                                        adapter.select(position);
                                    }
                                });
                            } else {
                                // An unsuccessful reply shows the server's message and leaves the
                                // area list without an adapter.
                                ToastProvider.toast(SignupAreaActivity.this, baseResult.message);
                            }
                        } else {
                            ToastProvider.toast(SignupAreaActivity.this, R.string.error_parser_json);
                        }
                    }
                }, ErrorListenerProvider.getDefault(this));
    }

    /**
     * Entry point of the signup chain. The dialog cannot be dismissed by touching outside it, so
     * it stays until a step dismisses it or the activity finishes. Example: a stage is chosen but
     * no area, so the check fails and bind() reports the missing area and dismisses the dialog
     * without sending any request.
     */
    public void next(View v) {
        final Dialog dialog = DialogProvider.getWaitingDialog(this, getString(R.string.sign_uping));
        dialog.setCanceledOnTouchOutside(false);
        // stage and area first: a second register.stu of the phone would fail
        if (((BaseAreaAdapter) mStageListView.getAdapter()).getSelection() < 0
                || mAreaListView.getAdapter() == null
                || ((BaseAreaAdapter) mAreaListView.getAdapter()).getSelection() < 0) {
            bind(dialog); // toasts what is missing
            return;
        }
        // Both choices are made, so the chain starts with register, and bind and login follow from
        // its success.
        signup(dialog);
    }

    /**
     * Checks the stage, then the area, toasting and dismissing the dialog at the first missing
     * choice, then posts stage and areaId. It is reached from next() for the missing-choice toast
     * and from signup() after registering; on success it continues to signin() with the same
     * dialog.
     */
    private void bind(final Dialog dialog) {
        BaseAreaAdapter stageAdapter = (BaseAreaAdapter) mStageListView.getAdapter();
        int stagePos = stageAdapter.getSelection();
        if (stagePos < 0) {
            ToastProvider.toast(this, R.string.signup_stage_not_selected);
            dialog.dismiss();
            return;
        }
        BaseAreaAdapter areaAdapter = (BaseAreaAdapter) mAreaListView.getAdapter();
        int areaPos = areaAdapter == null ? -1 : areaAdapter.getSelection(); // no list when it failed to load
        if (areaPos < 0) {
            ToastProvider.toast(this, R.string.signup_area_not_selected);
            dialog.dismiss();
            return;
        }
        StageItem stageItem = (StageItem) stageAdapter.getItem(stagePos);
        Tarea tarea = (Tarea) areaAdapter.getItem(areaPos);
        final HashMap<String, String> params = new HashMap<>();
        // Values are sent as strings; for example, stage 4 becomes "4".
        params.put("stage", stageItem.stage + "");
        params.put("areaId", tarea.areaId + "");
        NetworkRequest.requestJson("http://school-app.example/YdschServer/func_student/bind.stu", params, "utf-8",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject o) {
                        BaseResult result = GsonParser.parserWithErrorToast(SignupAreaActivity.this, o.toString(), BaseResult.class);
                        if (result == null) {
                            ToastProvider.toast(SignupAreaActivity.this, R.string.error_parser_json);
                            dialog.dismiss();
                        } else {
                            // Success passes the still-open dialog on, so it is dismissed only on
                            // a later failure.
                            if (result.success) {
                                signin(dialog);
                            } else {
                                ToastProvider.toast(SignupAreaActivity.this, result.message);
                                dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                ToastProvider.toast(SignupAreaActivity.this, R.string.error_network);
            }
        });
    }

    /**
     * Logs in with no and pwd from the extras, parsing the reply as LoginResult; the result is
     * cast and used only on success.
     */
    private void signin(final Dialog dialog) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("no", no);
        params.put("pwd", pwd);
        NetworkRequest.requestJson("http://school-app.example/YdschServer/func_student/login.stu", params, "utf-8",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject o) {
                        BaseResult result = GsonParser.parserWithErrorToast(SignupAreaActivity.this, o.toString(), LoginResult.class);
                        if (result != null) {
                            if (result.success) {
                                UserPref userPref = new UserPref(SignupAreaActivity.this);
                                // The account is stored only after the login succeeded, and before
                                // navigating away.
                                userPref.setUserAccount(no, pwd);
                                login((LoginResult) result);
                            } else {
                                ToastProvider.toast(SignupAreaActivity.this, result.message);
                                dialog.dismiss();
                            }
                        } else {
                            ToastProvider.toast(SignupAreaActivity.this, R.string.error_parser_json);
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastProvider.toast(SignupAreaActivity.this, R.string.error_network);
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens MainActivity with the login result, an empty statistics map and the knowledge trees in
     * one Bundle. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in
     * the task, and finish() removes this screen so back does not return to signup.
     */
    private void login(LoginResult result) {
        HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>> statisticsMap = new HashMap<>();
        // Throws if the login result carries no knownodeMap, since getKnowledgeTree reads its key
        // set directly.
        HashMap<Integer, KnownodeTree> knowledgeMap = getKnowledgeTree(result.knownodeMap);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", result);
        bundle.putSerializable("sss", statisticsMap);
        bundle.putSerializable("tree", knowledgeMap);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Turns each flat list of knowledge nodes into trees and returns the roots keyed by subjectId.
     * Nodes are indexed by knownodeId within each map entry; a child met before its parent creates
     * an empty placeholder for the parent, which is filled in when the parent itself arrives.
     * Example: the list [id 5 parent 2, id 2 parent -1 subject 7] makes tree 5 and a placeholder 2
     * holding it. The placeholder is then filled with node 2 and stored as result[7], with child
     * 5.
     */
    private HashMap<Integer, KnownodeTree> getKnowledgeTree(HashMap<Integer, ArrayList<Tknownode>> all) {
        HashMap<Integer, KnownodeTree> treeWithSubjectId = new HashMap<>();
        for (Integer i : all.keySet()) {
            ArrayList<Tknownode> list = all.get(i);
            // The index is rebuilt for each map entry, so a parent must be in the same list as its
            // children to be linked.
            HashMap<Integer, KnownodeTree> nodeMapWithId = new HashMap<>();
            for (Tknownode node : list) {
                int subjectId = node.subjectId;
                KnownodeTree tree = nodeMapWithId.get(node.knownodeId);
                if (tree == null) {
                    tree = new KnownodeTree(node);
                    nodeMapWithId.put(node.knownodeId, tree);
                } else {
                    tree.node = node;
                }
                // A node with id -1 is wrapped but neither stored as a root nor attached to a
                // parent.
                if (node.knownodeId == -1) {
                    continue;
                }
                if (node.parentId == -1) {
                    // If two roots share a subjectId, the one met later replaces the earlier one
                    // in the result.
                    treeWithSubjectId.put(subjectId, tree);
                    continue;
                }
                KnownodeTree parent = nodeMapWithId.get(node.parentId);
                if (parent == null) {
                    parent = new KnownodeTree();
                    nodeMapWithId.put(node.parentId, parent);
                }
                parent.children.add(tree);
            }
        }
        return treeWithSubjectId;
    }

    /**
     * First request of the chain: registers with pwd and name, and on success continues to bind()
     * with the same dialog.
     */
    private void signup(final Dialog dialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pwd", pwd);
        params.put("name", name);
        NetworkRequest.requestJson("http://school-app.example/YdschServer/func_student/register.stu", params, "utf-8",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject o) {
                        BaseResult result = GsonParser.parserWithErrorToast(SignupAreaActivity.this, o.toString(), BaseResult.class);
                        if (result == null) {
                            ToastProvider.toast(SignupAreaActivity.this, R.string.error_parser_json);
                            dialog.dismiss();
                        } else {
                            if (result.success) {
                                bind(dialog);
                            } else {
                                ToastProvider.toast(SignupAreaActivity.this, result.message);
                                dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Of the chain's error paths, only this one also logs the Volley error before the
                // generic toast.
                Debuger.log("volley", volleyError.toString());
                dialog.dismiss();
                ToastProvider.toast(SignupAreaActivity.this, R.string.error_network);
            }
        });
    }

    /**
     * On phones (mIsTablet false) it opens SignUpPrecedingActivity with FLAG_QUIT in its extras
     * before finishing; on tablets it only finishes. The View argument is unused, so onKeyDown
     * passes null.
     */
    public void back(View v) {
        if (!mIsTablet) {
            Intent intent = new Intent(this, SignUpPrecedingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(SignUpPrecedingActivity.EXTRA_FLAG, SignUpPrecedingActivity.FLAG_QUIT);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On phones the back key is consumed and routed through back(); tablets keep the default
        // handling.
        if (!mIsTablet && keyCode == KeyEvent.KEYCODE_BACK) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shape of the area-list reply; BaseResult supplies success and message.
     */
    public static class Result extends BaseResult {
        public ArrayList<Tarea> areaList;
    }
}
