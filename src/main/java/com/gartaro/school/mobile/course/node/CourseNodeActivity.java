/*
 * Shows the sections and lessons of the course node passed in the launching intent as an
 * always-open list, and turns a tap on an enabled lesson into a chain of steps: fetch the lesson's
 * file, check WiFi for a video, ask the server to approve the student account for that video, then
 * open the player. One waiting dialog is taken in selectCourse and handed down the chain.
 * Whichever step ends the chain (error, failed reply, non-video file, cancel, or after the player
 * starts) dismisses it. The account provider gets each account the server returns and is released
 * with the activity.
 */
package com.gartaro.school.mobile.course.node;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.R;
import com.gartaro.school.common.AccountProvider;
import com.gartaro.school.common.course.model.CourseItem;
import com.gartaro.school.common.course.model.CourseNode;
import com.gartaro.school.common.course.model.CourseNodeTree;
import com.gartaro.school.common.course.video.VideoActivity;
import com.gartaro.school.common.course.video.VideoItem;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.source.Tfile;
import com.gartaro.school.common.network.GsonParser;

import framework.net.impl.NetworkRequest;

import org.json.JSONObject;

public class CourseNodeActivity extends Activity {

    /**
     * Drives the account_exp text view from the student account; it is created in onCreate,
     * updated after each lesson fetch and destroyed in onDestroy.
     */
    private AccountProvider mAccountProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.course_node_activity);

        Intent intent = getIntent();
        // course.node and stu must be present: node is read at once for the title, and the
        // account's studentId is read on every lesson fetch. subjectId falls back to 0 when the
        // extra is absent.
        final CourseNodeTree node = (CourseNodeTree) intent.getSerializableExtra("course.node");
        final int subjectId = intent.getIntExtra("sub.id", 0);
        final Tstuacct account = (Tstuacct) intent.getSerializableExtra("stu");

        mAccountProvider = new AccountProvider(this, (TextView) findViewById(R.id.account_exp), account);

        TextView titleTv = (TextView) findViewById(R.id.title_bar_title);
        titleTv.setText(node.node.coursenodeName);
        // Without this extra the course counts as not bought, so the adapter enables only free or
        // zero-priced lessons.
        boolean bought = intent.getBooleanExtra("course.bought", false);

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.course_node_list);
        final CourseNodeAdapter adapter = new CourseNodeAdapter(listView, this, node, bought);
        listView.setAdapter(adapter);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Shadows the outer node: this is the tapped lesson, and its own CourseNode is
                // what gets fetched.
                CourseNodeTree node = adapter.getChild(groupPosition, childPosition);
                if (adapter.isEnabled(groupPosition, childPosition)) { // 只对可学习的课程生效
                    selectCourse(node.node, subjectId, account);
                }
                // Returning false leaves the click unconsumed, so the list still runs its default
                // child-click handling.
                return false;
            }
        });

        // Consuming every group click keeps the sections open, since the adapter expands each
        // group as it draws it.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true; // 禁止折叠
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what the provider holds; the provider is created in onCreate, so this relies on
        // onCreate having run.
        mAccountProvider.destroy();
    }

    /**
     * Posts the subject, file-set and student ids to fetch the lesson's file. Video files go on to
     * the WiFi check with the dialog still open; every other outcome closes the dialog here.
     */
    private void selectCourse(final CourseNode node, final int subjectId, final Tstuacct acct) {

        final Dialog dialog = DialogProvider.getWaitingDialog(this, getString(R.string.course_loading));

        CourseItem.Request request = new CourseItem.Request(subjectId, node.filesetId, acct.studentId);
        NetworkRequest.requestJson("http://app.school.example/AppServer/func_student/file_tagfile/get.stu",
                request, "utf-8", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {

                BaseResult result = GsonParser.parserWithErrorToast(CourseNodeActivity.this, obj.toString(), CourseItem.Result.class);
                if (result != null && result.success) {

                    CourseItem.Result cResult = (CourseItem.Result) result;
                    // The account is pushed to the provider before the file type is checked, so
                    // the display updates even for non-video lessons.
                    mAccountProvider.onAccountUpdate(cResult.stuacct); // 更新帐户信息

                    Tfile file = cResult.tfile;
                    if (null != file) {

                        // 选择课程的类型
                        switch (file.fileType) {

                            case Tfile.TYPE_VIDEO: // 视频类型
                                checkWiFiBeforeVideo(dialog, cResult.tfile, node, subjectId, acct);
                                // Returns without dismissing: the dialog now belongs to the later
                                // steps, which close it themselves.
                                return;

                            default:
                                break;
                        }
                    }
                }

                // Reached for an unparsed or failed reply, a reply with no file, or a file type
                // other than video.
                if (dialog != null) dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null) dialog.dismiss();
            }
        });
    }

    /**
     * Checks only whether the WiFi radio is switched on, not whether a network is joined. When it
     * is off, the user is asked first: confirming continues to the account check, cancelling
     * closes the waiting dialog and ends the chain.
     */
    private void checkWiFiBeforeVideo(final Dialog dialog, final Tfile file, final CourseNode course, final int subjectId, final Tstuacct acct) {

        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            // 未开启WiFi
            Dialog aDialog = DialogProvider.getAlertDialog(this,
                    getString(R.string.course_wifi_disable),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // 点击确定按钮后
                            checkAccountWithVideo(dialog, file, course, subjectId, acct);
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialog.dismiss();
                        }
                    });
            aDialog.show();
        } else {
            // 已开启WiFi
            checkAccountWithVideo(dialog, file, course, subjectId, acct);
        }
    }

    /**
     * Posts the subject, file and student ids to the account endpoint. Only a successful reply
     * starts the player, whose data is the stream path and whose extras carry the subtitle path,
     * title, lesson node and student. The dialog closes on every reply and on error.
     */
    private void checkAccountWithVideo(final Dialog dialog, final Tfile file, final CourseNode course, int subjectId, final Tstuacct stuacct) {

        // 检查观看视频的账户是否可以缴费
        VideoItem.Request req = new VideoItem.Request(subjectId, file.fileId, stuacct.studentId);
        NetworkRequest.requestJson("http://app.school.example/AppServer/func_student/stuacct/updatemp.stu",
                req, "utf-8", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                BaseResult result = GsonParser.parserWithErrorToast(CourseNodeActivity.this,
                        jsonObject.toString(), VideoItem.Result.class);
                if (null != result && result.success) {
                    // 成功观看视频
                    String url = "http://file.school.example" + file.fileM3u8;
                    String sub = "http://app.school.example" + file.fileSubpath;
                    Intent mpdIntent = new Intent(CourseNodeActivity.this, VideoActivity.class).setData(Uri.parse(url))
                            .putExtra("subtitle", sub)
                            .putExtra("title", file.fileName)
                            .putExtra("course.node", course)
                            .putExtra("student", stuacct);
                    startActivity(mpdIntent);
                }

                if (null != dialog) dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != dialog) dialog.dismiss();
            }
        });
    }

    private void watchVideo(Tfile file, CourseNode node) {
        String url = "http://file.school.example" + file.fileM3u8;
        String sub = "http://app.school.example" + file.fileSubpath;
        Intent mpdIntent = new Intent(this, VideoActivity.class).setData(Uri.parse(url))
                .putExtra("course.node", node)
                .putExtra("subtitle", sub)
                .putExtra("title", file.fileName);
        startActivity(mpdIntent);
    }
}
