/*
 * Implements the student settings screen: it shows the app version and the student's area, and
 * lets the student change area, password, portrait and textbook, view the welcome pages, check for
 * an update, or log out. The student, and optionally the area and subject lists, arrive as intent
 * extras; each account change builds a copy of the student, sends it through updateAccount, and
 * replaces mStudent only after the server accepts it (the textbook path is the exception).
 * Portrait changes run gallery pick, crop, a background upload thread and a Handler that posts
 * back to updateAccount. Leaving by back returns the current student with RESULT_OK, while quit
 * returns RESULT_QUIT.
 */
package com.gartaro.school.mobile.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.soundcloud.android.crop.Crop;
import com.gartaro.school.R;
import com.gartaro.school.UserPref;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.dialog.ImageSelector;
import com.gartaro.school.common.download.BackgroundDownloadService;
import com.gartaro.school.common.download.WebFileReader;
import com.gartaro.school.common.me.SetTextBookActivity;
import com.gartaro.school.common.me.SettingProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.model.user.Tarea;
import com.gartaro.school.common.model.user.Tstudent;
import com.gartaro.school.common.network.ErrorListenerProvider;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.preceding.WelcomeActivity;
import com.gartaro.school.common.preceding.signup.SignupAreaActivity;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;
import framework.utils.GsonGenerator;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import yd.util.net.http.HttpProxy;

public class SettingActivity extends AutoOrientateActivity {
    /*
    * ui
    * */
    Dialog mUploadingImageDialog;
    /**
     * Drives the gallery pick and crop flow; it must see every onActivityResult so it can track
     * the chosen image URI used later by handleCrop.
     */
    ImageSelector mImageSelector;
    /**
     * Holds the launch extras and is later reused, with the result and current student added, as
     * the extras for the textbook screen.
     */
    Bundle mBundle;

    /*
    * data
    * */
    private Tstudent mStudent;
    /**
     * Null until the area list is either passed in or fetched by loadArea; set_area does nothing
     * while it is null.
     */
    protected ArrayList<Tarea> mAreaList;
    private ArrayList<Tsubject> mSubjectList;
    /**
     * Request code that marks the textbook screen's result in onActivityResult.
     */
    private final int REQUEST_SET_TEXTBOOK = 403;
    /**
     * These codes are passed through updateAccount to handleAccountUpdate to choose the UI
     * follow-up after a successful server update.
     */
    private final int UPDATE_TYPE_AREA = 1;
    private final int UPDATE_TYPE_PORTRAIT = 2;
    private final int UPDATE_TYPE_TEXTBOOK = 3;
    private final String TAG="SettingActivity";
    /**
     * Intent extra keys shared with callers and with the textbook screen.
     */
    public static final String EXTRA_STU="stu";
    public static final String EXTRA_AREA="area";
    public static final String EXTRA_SUB="sub";
    public static final String EXTRA_RESULT="result";
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, which
     * lets the upload thread hand its result back to that thread.
     */
    UploadHandler mHandler=new UploadHandler();

    @InjectView(R.id.setting_version)
    TextView versionTv;

    @InjectView(R.id.setting_area)
    TextView areaTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.inject(this);
        mImageSelector=new ImageSelector(this);
        mBundle=getIntent().getExtras();
        // The launch extras must exist and carry the student, since mStudent is dereferenced by
        // every later action.
        mStudent=(Tstudent) mBundle.getSerializable(EXTRA_STU);
        mSubjectList=(ArrayList<Tsubject>)mBundle.getSerializable(EXTRA_SUB);

        // The area list is optional; without it initArea fetches the list from the server.
        Serializable ser=mBundle.getSerializable(EXTRA_AREA);
        if(ser!=null)
            mAreaList=(ArrayList<Tarea>)ser;

        versionTv.setText(getCurrentVersion());

        // On tablets the area label is hidden and the area list is never loaded here.
        if(mIsTablet)
            areaTv.setVisibility(View.GONE);
        else
            initArea();
    }

    /**
     * Returns the latest mStudent, including any accepted updates, so the calling screen can
     * refresh its copy.
     */
    private void setResultBeforeQuit()
    {
        Intent data=new Intent();
        data.putExtra(EXTRA_STU,mStudent);
        setResult(RESULT_OK,data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles back, which finishes the activity, so the caller
        // still receives the updated student.
        if(keyCode==KeyEvent.KEYCODE_BACK)
            setResultBeforeQuit();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the name of the student's area from the cached list, or fetches the list first; with
     * no matching id the label keeps its layout text, and with duplicate ids the last match wins
     * since the loop never breaks.
     */
    private void initArea(){
        if(mAreaList==null)
            loadArea();
        else{
            for(Tarea item:mAreaList){
                if(item.areaId==mStudent.areaId)
                    areaTv.setText(item.areaName);
            }
        }
    }

    private void loadArea(){
        // Fetches every area, caches the list in mAreaList so set_area can use it, then fills the
        // label the same way initArea does.
        NetworkRequest.requestJson("http://api.example/AppServer/func_student/area/getall.stu",null,"utf-8",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        // A null result means the JSON could not be parsed into the area result
                        // type and gets a parse-error toast; a parsed but unsuccessful result
                        // shows the server's message.
                        BaseResult result= GsonParser.parserWithErrorToast(SettingActivity.this,obj.toString(),SignupAreaActivity.Result.class);
                        if(result!=null) {
                            if (result.success) {
                                SignupAreaActivity.Result rs = (SignupAreaActivity.Result) result;
                                mAreaList = rs.areaList;
                                for(Tarea item:mAreaList){
                                    if(item.areaId==mStudent.areaId)
                                        areaTv.setText(item.areaName);
                                }
                            } else
                                ToastProvider.toast(SettingActivity.this, result.message);
                        }else
                            ToastProvider.toast(SettingActivity.this,R.string.error_parser_json);
                    }
                },
                ErrorListenerProvider.getDefault(this));
    }

    @OnClick(R.id.title_bar_back)
    public void back(View v){
        setResultBeforeQuit();
        finish();
    }

    @OnClick(R.id.setting_area_btn)
    public void set_area(View view){
        // Until the area list has loaded the button is ignored rather than showing an empty
        // picker.
        if(mAreaList==null) // the area list has not loaded
            return;
        // The two arrays run in parallel with the list: for areas {3,"A"} and {7,"B"}, items is
        // ["A","B"] and itemId is [3,7], so tapping row 1 selects area 7.
        final int[] itemId = new int[mAreaList.size()];
        final String[] items=new String[mAreaList.size()];
        int i=0;
        for(Tarea area:mAreaList)
        {
            itemId[i]=area.areaId;
            items[i]=area.areaName;
            i++;
        }

        AlertDialog.Builder builder= new AlertDialog.Builder(this);

        builder.setTitle(R.string.dialog_select_area)
                .setItems(items,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {

                                final int areaId=itemId[which];
                                dialog.dismiss();

                                final Dialog loadingDialog= DialogProvider.getWaitingDialog(SettingActivity.this,getString(R.string.loading));
                                // A copy is edited so mStudent keeps the old area until the server
                                // confirms; updateAccount then swaps the copy in, and the area
                                // name is passed along for the label.
                                Tstudent stu= mStudent.copy();
                                stu.areaId=areaId;
                                updateAccount(loadingDialog,stu, UPDATE_TYPE_AREA,items[which]);
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @OnClick(R.id.setting_set_pwd)
    public void set_pwd(View view)
    {
        // The input fields come from dialog_change_pwd, set as the dialog's view below, so
        // findViewById on the dialog can reach them in the button handler.
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.setting_change_pwd);

        alertDialogBuilder.setPositiveButton(R.string.normal_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                final String original=((TextView)alertDialog.findViewById(R.id.change_pwd_original)).getText().toString();
                final String pwd=((TextView)alertDialog.findViewById(R.id.change_pwd_new)).getText().toString();
                String echo=((TextView)alertDialog.findViewById(R.id.change_pwd_echo)).getText().toString();

                // Only the new password and its repeat are compared locally; the current password
                // is checked by the server through prePwd.
                if(pwd.equals(echo))
                {
                    final Dialog loadingDialog= DialogProvider.getWaitingDialog(SettingActivity.this,getString(R.string.loading));
                    HashMap<String,String> params=new HashMap<>();
                    params.put("studentId",""+mStudent.studentId);
                    params.put("prePwd",original);
                    params.put("newPwd",pwd);

                    NetworkRequest.requestJson("http://api.example/AppServer/func_student/student/updatepwd.stu",params,"utf-8",
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject obj) {
                                    BaseResult result = GsonParser.parserWithErrorToast(SettingActivity.this, obj.toString(), BaseResult.class);
                                    if (result != null) {

                                        if (result.success) {
                                            // On success the stored account credentials are
                                            // updated with the new password so later automatic
                                            // logins use it.
                                            UserPref pref=new UserPref(SettingActivity.this);
                                            pref.setUserAccount(mStudent.studentNo,pwd);
                                            Dialog alertDialog = DialogProvider.getAlertDialog(
                                                    SettingActivity.this,
                                                    "密码修改成功", null);
                                            alertDialog.show();
                                        } else {
                                            Dialog alertDialog = DialogProvider.getAlertDialog(
                                                    SettingActivity.this,
                                                    "密码修改失败", null);
                                            alertDialog.show();
                                        }
                                        // The password dialog is dismissed only when a response
                                        // parses, whether the change succeeded or failed; the
                                        // loading dialog is dismissed on every response.
                                        dialog.dismiss();
                                    } else
                                        ToastProvider.toast(SettingActivity.this, R.string.error_parser_json);
                                    loadingDialog.dismiss();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastProvider.toast(SettingActivity.this, R.string.error_network);
                            loadingDialog.dismiss();
                        }
                    });

                    // The dialog is closed right after the request is queued; the response
                    // listeners still run afterwards and show the outcome.
                    dialog.dismiss();
                }
                else
                {
                    ToastProvider.toast(SettingActivity.this, getString(R.string.pwd_incorrect));
                }
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.normal_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setView(getLayoutInflater().inflate(R.layout.dialog_change_pwd,null));

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    @OnClick(R.id.setting_portrait_btn)
    public void set_portrait(View view){
        // Starts the portrait flow: the gallery result goes to mImageSelector in onActivityResult,
        // crop completion reaches handleCrop, then uploadPortrait.
        mImageSelector.selectGallery();
    }

    @OnClick(R.id.setting_view_welcome)
    public void view_welcome(View view){
        Intent intent=new Intent(this, WelcomeActivity.class);
        // The extra tells the welcome screen it was opened from settings.
        intent.putExtra("from.setting",true);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debuger.log(TAG,"set textbook onActivityResult:"+resultCode);
        // Every result is first passed to the image selector, then crop and textbook results are
        // checked separately, so one request code can trigger more than one branch only if codes
        // collide.
        super.onActivityResult(requestCode, resultCode, data);
        mImageSelector.onActivityResult(requestCode,resultCode,data);

        if(requestCode==Crop.REQUEST_CROP)
            handleCrop(resultCode,data);

        // Unlike the area and portrait paths, mStudent is replaced with the returned student
        // before the server confirms, and the same object is then sent through updateAccount.
        if(requestCode==REQUEST_SET_TEXTBOOK&&resultCode==SetTextBookActivity.RESULT_SET)
        {
            mStudent=(Tstudent)data.getSerializableExtra(EXTRA_STU);
            Debuger.log(TAG,"sa result stuinfo:"+mStudent.getInfo().subjectKnowtreeList.toString());
            Dialog dialog= DialogProvider.getWaitingDialog(SettingActivity.this,getString(R.string.loading));

            updateAccount(dialog,mStudent,UPDATE_TYPE_TEXTBOOK,null);
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            String uri = mImageSelector.getImgUri();
            // The cropped image is read from the app cache directory under the name held by the
            // image selector.
            String filePath = getCacheDir().getAbsolutePath() + '/' + uri;
            uploadPortrait(filePath);
        } else if (resultCode == Crop.RESULT_ERROR) {
            ToastProvider.toast(this, Crop.getError(result).getMessage());
        }
    }

    private void uploadPortrait(final String uri){
        // Shown here and dismissed later by UploadHandler or by updateAccount, which reuse this
        // field.
        mUploadingImageDialog = DialogProvider
                .getWaitingDialog(this,
                        getResources().getString(R.string.qset_uploading_image));

        // The file upload blocks, so it runs on its own thread; its outcome returns only through
        // mHandler messages, never by touching views here.
        new Thread(){
            @Override
            public void run() {
                try {
                    HashMap<String,String> params=new HashMap<>();
                    params.put("studentId",""+mStudent.studentId);
                    String json=new HttpProxy().postFile("http://api.example/AppServer/func_student/student/uploadsubpic.stu","file",new File(uri),params);
                    Gson gson = GsonGenerator.generate();
                    SettingProvider.PortraitUploader.Result result= gson.fromJson(json, SettingProvider.PortraitUploader.Result.class);
                    if(result!=null) {
                        Debuger.log(TAG, result.message + ":" + result.serverUrl);
                        if (result.success) {
                            // The new picture URL goes into a copy; mStudent changes only after
                            // updateAccount succeeds.
                            Tstudent stu=mStudent.copy();
                            stu.studentPic=result.serverUrl;
                            // what 1 selects UploadHandler's success branch, and the early return
                            // skips the failure message below.
                            mHandler.obtainMessage(1,stu).sendToTarget();

                            return;
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the response does not parse, reports failure, or any exception
                // occurs, sending what -1 to the failure branch.
                mHandler.obtainMessage(-1).sendToTarget();
            }
        }.start();


    }

    @OnClick(R.id.setting_textbook)
    public void set_textbook(View view){
        // Loads the textbook choices for the student's current area, then opens the textbook
        // screen with them for a result.
        final Dialog dialog= DialogProvider.getWaitingDialog(SettingActivity.this,getString(R.string.loading));
        HashMap<String,String> params=new HashMap<>();
        params.put("areaId",""+mStudent.areaId);
        NetworkRequest.requestJson("http://api.example/AppServer/func_student/subject_knownode/getbyarea.stu",params,"utf-8",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        BaseResult result= GsonParser.parserWithErrorToast(SettingActivity.this,jsonObject.toString(), SetTextBookActivity.Result.class);
                        if(result!=null) {
                            if (result.success) {
                                SetTextBookActivity.Result rs = (SetTextBookActivity.Result) result;
                                Intent intent = new Intent(SettingActivity.this, SetTextBookActivity.class);
                                // These puts change the launch bundle itself, so the textbook
                                // screen also receives the area and subject lists passed to this
                                // activity.
                                mBundle.putSerializable(EXTRA_RESULT, rs);
                                mBundle.putSerializable(EXTRA_STU, mStudent); // the student as changed here, not as launched

                                intent.putExtras(mBundle);
                                startActivityForResult(intent, REQUEST_SET_TEXTBOOK);

                            } else
                                ToastProvider.toast(SettingActivity.this, result.message);
                        } else
                            ToastProvider.toast(SettingActivity.this, R.string.error_parser_json);
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastProvider.toast(SettingActivity.this, R.string.error_network);
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.setting_check_update)
    public void check_update(View view){
        // Reads the published version file and compares its latest version code with the installed
        // one.
        final Dialog dialog= DialogProvider.getWaitingDialog(SettingActivity.this,getString(R.string.setting_checking));
        new WebFileReader().read("http://files.example/android/version.json",
                new WebFileReader.OnFileReadListener() {
                    @Override
                    public void onFileRead(String content) {
                        Debuger.log(TAG,"checkForUpdate");
                        final SettingProvider.VersionResult rs= GsonGenerator.generate().fromJson(content,SettingProvider.VersionResult.class);
                        if(rs!=null) {
                            int cur = getCurrentVersionCode();
                            Debuger.log(TAG, "version:" + cur);
                            // For example a published code of 12 against an installed 11 offers
                            // the download, while 11 against 11 shows the up-to-date toast; if the
                            // installed code could not be read it is -1, so any non-negative
                            // published code triggers the offer.
                            if (rs.latest.versionCode> cur) {
                                Dialog alertDialog=DialogProvider
                                        .getAlertDialog(SettingActivity.this, getString(R.string.me_download),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The download runs in BackgroundDownloadService,
                                                        // which receives the published relative URL of the
                                                        // new package.
                                                        Intent intent=new Intent(new Intent(SettingActivity.this, BackgroundDownloadService.class));
                                                        intent.putExtra("server.url",rs.latest.relativeUrl);
                                                        startService(intent);
                                                        dialog.dismiss();
                                                        ToastProvider.toast(SettingActivity.this,R.string.downloading);
                                                    }
                                                });
                                alertDialog.show();
                                dialog.dismiss();
                            }else {
                                dialog.dismiss();
                                ToastProvider.toast(SettingActivity.this, R.string.setting_version_latest);
                            }
                        }else {
                            ToastProvider.toast(SettingActivity.this, R.string.error_parser_json);
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * A result code distinct from RESULT_OK lets the caller tell logging out apart from a normal
     * return.
     */
    public static final int RESULT_QUIT = 1230;

    @OnClick(R.id.setting_quit)
    public void quit(View view){
        // No student is attached here, unlike back, since only the quit code is returned.
        setResult(RESULT_QUIT);
        finish();
    }

    /**
     * Sends the whole student as JSON under the id of the current mStudent; on success stu becomes
     * mStudent and type with obj picks the UI follow-up. loadingDialog is dismissed on every
     * response and on network errors, so callers hand over a dialog that is already showing.
     */
    private void updateAccount(final Dialog loadingDialog, final Tstudent stu, final int type, final Object obj){
        HashMap<String,String> params=new HashMap<>();
        params.put("studentId",""+mStudent.studentId);
        params.put("data",GsonGenerator.generate().toJson(stu));
        NetworkRequest.requestJson("http://api.example/AppServer/func_student/student/update.stu",params,"utf-8",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        BaseResult result=GsonParser.parserWithErrorToast(SettingActivity.this,jsonObject.toString(),BaseResult.class);
                        if(result==null)
                            ToastProvider.toast(SettingActivity.this, R.string.error_parser_json);
                        else {
                            // The server's message is toasted whether the update succeeded or not.
                            ToastProvider.toast(SettingActivity.this, result.message);
                            if (result.success) {
                                mStudent=stu;
                                handleAccountUpdate(type,obj);
                            }
                        }
                        loadingDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                ToastProvider.toast(SettingActivity.this, R.string.error_network);
            }
        });
    }

    private void handleAccountUpdate(int type,Object obj) {
        // Only the area type changes the UI, and for it obj must be the area name String; the
        // portrait and textbook types match no case and do nothing here.
        switch (type){
            case UPDATE_TYPE_AREA:
                String area=(String) obj;

                areaTv.setText(area);
                break;
        }
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup fails.
     */
    private String getCurrentVersion(){
        PackageManager packageManager=getPackageManager();
        PackageInfo packInfo= null;
        String version="";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version=packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns the installed versionCode, or -1 if the package lookup fails.
     */
    private int getCurrentVersionCode(){
        PackageManager packageManager=getPackageManager();
        PackageInfo packInfo= null;
        int version=-1;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version=packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Runs on the activity's looper thread, so it can call updateAccount and touch dialogs for the
     * upload thread.
     */
    class UploadHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what > 0: upload succeeded and obj holds the updated student
            if(msg.what>0){
                final Tstudent stu=(Tstudent)msg.obj;
                // The upload dialog is handed to updateAccount so it stays up until the account
                // update finishes.
                updateAccount(mUploadingImageDialog,stu,UPDATE_TYPE_PORTRAIT,stu.studentPic);
            }
            else{
                // The application context is used for the toast; the upload dialog is closed here
                // because no account update follows.
                ToastProvider.toast(getApplicationContext(), R.string.setting_portrait_failed);
                mUploadingImageDialog.dismiss();
            }
        }
    }
}
