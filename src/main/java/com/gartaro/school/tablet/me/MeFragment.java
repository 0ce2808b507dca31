/*
 * Runs the tablet "me" screen: it shows study statistics, experience and area, and offers area and
 * textbook choice, password change, portrait upload, update checks and quitting. Every change to
 * the student record goes through updateAccount, which posts an edited copy of the student and,
 * only on success, replaces mAccountInfo.student, notifies the hosting activity and lets
 * handleAccountUpdate refresh the matching label. The portrait takes the longest path:
 * set_portrait opens the image selector, onActivityResult routes the crop result to handleCrop,
 * and uploadPortrait uploads on a worker thread. The worker reports to UploadHandler, which then
 * calls updateAccount. onCreateView must bind the views before any statistics are written to them.
 */
package com.gartaro.school.tablet.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;
import com.gartaro.school.R;
import com.gartaro.school.UserPref;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.dialog.ImageSelector;
import com.gartaro.school.common.download.BackgroundDownloadService;
import com.gartaro.school.common.download.WebFileReader;
import com.gartaro.school.common.me.AnalysisAdapter;
import com.gartaro.school.common.me.BaseMeFragment;
import com.gartaro.school.common.me.SetTextBookActivity;
import com.gartaro.school.common.me.SettingProvider;
import com.gartaro.school.common.me.StatisticsProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.user.Tarea;
import com.gartaro.school.common.model.user.Tstudent;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.preceding.WelcomeActivity;
import com.gartaro.school.common.preceding.signin.LoginActivity;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ImageOptionProvider;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;
import framework.utils.GsonGenerator;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import yd.util.net.http.HttpProxy;

public class MeFragment extends BaseMeFragment {
	
	/**
	 * Request code that onActivityResult checks to pick out the textbook screen's reply from the
	 * image selector and crop results it also receives.
	 */
	private final int REQUEST_SET_TEXTBOOK = 403;
	/**
	 * The UPDATE_TYPE values 1, 2 and 3 tag each updateAccount call so handleAccountUpdate knows
	 * which label to refresh; they must stay distinct.
	 */
	private final int UPDATE_TYPE_AREA = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root,
			Bundle bundle) {
		// The base call inflates the layout and sets up the inherited account and statistics
		// fields used in the lines below.
		View view=super.onCreateView(inflater, root, bundle);
		mStatisticsProvider = new StatisticsProvider(mStatisticsMap, mTreeMap, mAccountInfo);
		mImageSelector = new ImageSelector(getActivity());
		mImageSelector.setAsFragment(this);
		// Injection must come before setStatistics, setSubjectStatistics and the expTv call,
		// because all of them write to injected views that are null until this line.
		ButterKnife.inject(this,view);
		setStatistics();
		setSubjectStatistics();
		expTv.setText(String.format(getString(R.string.me_exp),mAccountInfo.stuacct.stuacctExp));
		return view;
	}

	// a check-in changes the exp: the large label (this class's expTv) shows it too
	@Override
	protected void setCheckIn() {
		super.setCheckIn();
		expTv.setText(String.format(getString(R.string.me_exp),mAccountInfo.stuacct.stuacctExp));
	}
	
	@Override
	protected void onAreaLoaded(){
		// The loop does not stop at a match, so the last area with the student's id sets the
		// label; if none matches, the label keeps its current text.
		for(Tarea item:mAreaList){
			if(item.areaId == mAccountInfo.student.areaId){
				areaTv.setText("我的地区："+item.areaName);
			}
		}
	}
	
	/**
	 * Created in onCreateView from the inherited statistics maps and account info; null before
	 * that.
	 */
	private StatisticsProvider mStatisticsProvider;
	@InjectView(R.id.me_area)protected TextView areaTv;
	@InjectView(R.id.me_message_1)TextView message1Tv;
	@InjectView(R.id.me_message_2)TextView message2Tv;
	@InjectView(R.id.me_exp_large)TextView expTv;
	@InjectView(R.id.me_statistics_subject)GridView subjectGridView;
	
	/**
	 * Builds the per-subject grid from the account's knowledge list and student-knowledge list,
	 * with the provider's subject list supplying the columns.
	 */
	private void setSubjectStatistics(){
		subjectGridView.setAdapter(
				new AnalysisAdapter(getActivity(), 
						mStatisticsProvider.getStatisticsBySubject(
								mAccountInfo.knowstdList, mAccountInfo.stukstdList), 
						mStatisticsProvider.getSubjects())
				);
	}
	
	/**
	 * The rate is rounded to two decimals before formatting, so a rate of 0.8567 appears as "0.86"
	 * next to the question count.
	 */
	private void setStatistics(){
		StatisticsProvider.StatisticsResult s=mStatisticsProvider.getStatistics();
		message1Tv.setText(String.format(getString(R.string.me_message_1), s.knowledgeCount));
		String rate=String.format("%.2f", s.rate);
		message2Tv.setText(String.format(getString(R.string.me_message_2), s.questionCount,rate));
	}
	
	
	@OnClick(R.id.me_area)
	public void set_area(View view){
		// mAreaList is filled when the area load finishes, so a tap before that does nothing.
		if(mAreaList==null){ // the area list has not loaded
			return;
		}
		// Parallel arrays map the tapped row back to an id: areas {5,"A"} and {9,"B"} give itemId
		// [5,9] and items ["A","B"], so tapping row 1 picks area 9.
		final int[] itemId=new int[mAreaList.size()];
		final String[] items=new String[mAreaList.size()];
		int i=0;
		for(Tarea area:mAreaList){
			itemId[i]=area.areaId;
			items[i++]=area.areaName;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_select_area)
			   .setItems(items, new DialogInterface.OnClickListener() {
			           @Override
			           public void onClick(DialogInterface dialog, int which) {
			        	   final int areaId=itemId[which];
			        	   dialog.dismiss();
			        	   final Dialog loadingDialog=DialogProvider.getWaitingDialog(getActivity(), getString(R.string.loading));
			        	   // The copy is edited so that the cached student changes only after the
			        	   // server accepts the update in updateAccount.
			        	   Tstudent stu=mAccountInfo.student.copy();
			        	   stu.areaId=areaId;
			        	   // The area name rides along as obj so handleAccountUpdate can set the
			        	   // label without searching the list again.
			        	   updateAccount(loadingDialog, stu,UPDATE_TYPE_AREA,items[which]);
			           }
			    });
		builder.create().show();
	}
	
	@OnClick(R.id.me_set_textbook)
	public void set_textbook(View view){
		// The waiting dialog is dismissed on every path: after a parsed reply, after a parse
		// failure and after a network error.
		final Dialog dialog=
				DialogProvider.getWaitingDialog(getActivity(), getString(R.string.loading));
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("areaId", ""+ mAccountInfo.student.areaId );
	    NetworkRequest.requestJson("http://app.schoolapp.example/YdschServer/func_student/subject_knownode/getbyarea.stu",
	    		params, "utf-8", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						BaseResult result=GsonParser.parserWithErrorToast(getActivity(),
								jsonObject.toString(), SetTextBookActivity.Result.class);
						if(result!=null){
							if(result.success){
								SetTextBookActivity.Result rs=(SetTextBookActivity.Result)result;
								Bundle bundle=new Bundle();
								Intent intent=new Intent(getActivity(), SetTextBookActivity.class);
								bundle.putSerializable("result", rs);
								bundle.putSerializable("stu", mAccountInfo.student);
								// The textbook screen gets the server result, the current student
								// and the filtered subjects; it sends back an edited student under
								// "stu", which onActivityResult saves.
								bundle.putSerializable("sub", filterSubjects());
								intent.putExtras(bundle);
								startActivityForResult(intent, REQUEST_SET_TEXTBOOK);
							}else{
								ToastProvider.toast(getActivity(), result.message);
							}
						}else{
							ToastProvider.toast(getActivity(), R.string.error_parser_json);
						}
						dialog.dismiss();
					}
		}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastProvider.toast(getActivity(), R.string.error_network);
						dialog.dismiss();
					}
		});
	}
	
	
	@OnClick(R.id.me_setting)
	public void setting(View v) {
		// The popup takes its width from a dimension resource, wraps its height and is focusable;
		// the transparent background together with outside touch lets a tap outside close it.
		PopupWindow mPopupWindow = new PopupWindow();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View contentView = inflater.inflate(R.layout.activity_setting, null);
		mPopupWindow = new PopupWindow(
				contentView,
				(int) getResources()
						.getDimension(R.dimen.me_setting_width),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.transparent)));
		
		//hide the change-area button
		contentView.findViewById(R.id.setting_area_btn).setVisibility(View.GONE);
		// The back button and the textbook entry are hidden as well, since this screen offers area
		// and textbook through its own views.
		contentView.findViewById(R.id.title_bar_back).setVisibility(View.GONE);
		contentView.findViewById(R.id.setting_textbook).setVisibility(View.GONE);
		
		// The five visible buttons share one listener, which dispatches on view id.
		contentView.findViewById(R.id.setting_check_update).setOnClickListener(mOnClickListener);
		contentView.findViewById(R.id.setting_set_pwd).setOnClickListener(mOnClickListener);
		contentView.findViewById(R.id.setting_portrait_btn).setOnClickListener(mOnClickListener);
		contentView.findViewById(R.id.setting_view_welcome).setOnClickListener(mOnClickListener);
		contentView.findViewById(R.id.setting_quit).setOnClickListener(mOnClickListener);
		((TextView) contentView.findViewById(R.id.setting_version))
						.setText(getCurrentVersion());
		mPopupWindow.showAsDropDown(v);
	}
	
	
	/**
	 * Dispatches each settings button by id to its handler; any other id is ignored.
	 */
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.setting_portrait_btn:
				set_portrait(view);
				break;
			case R.id.setting_set_pwd:
				set_pwd(view);
				break;
			case R.id.setting_view_welcome:
				view_welcome(view);
				break;
			case R.id.setting_check_update:
				check_update(view);
				break;
			case R.id.setting_quit:
				quit(view);
				break;
			default:
				break;
			}
		}
	};
			 
	/**
	 * Shows a three-field dialog. Only the new password and its repeat are compared locally; the
	 * original goes to the server as prePwd and is checked there.
	 */
	public void set_pwd(View view){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setMessage(R.string.setting_change_pwd);
		alertDialogBuilder.setPositiveButton(R.string.normal_done, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				AlertDialog alertDialog=(AlertDialog)dialog;
				String original=((TextView)alertDialog.findViewById(R.id.change_pwd_original)).getText().toString();
				final String pwd=((TextView)alertDialog.findViewById(R.id.change_pwd_new)).getText().toString();
				String echo=((TextView)alertDialog.findViewById(R.id.change_pwd_echo)).getText().toString();
				// The builder's positive button closes the dialog once this handler returns, so a
				// mismatch ends with the toast and a closed dialog.
				if(pwd.equals(echo)){
					final Dialog loadingDialog=DialogProvider.getWaitingDialog(getActivity(), getString(R.string.loading));
					HashMap<String, String> params=new HashMap<String, String>();
					params.put("studentId", ""+mAccountInfo.stuacct.studentId);
					params.put("prePwd", original);
					params.put("newPwd", pwd);
				    NetworkRequest.requestJson("http://app.schoolapp.example/YdschServer/func_student/student/updatepwd.stu",
				    		params, "utf-8", new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject jsonObject) {
									BaseResult result=GsonParser.parserWithErrorToast(getActivity(),
											jsonObject.toString(), BaseResult.class);
									if(result!=null){
										if(result.success){
											// The stored credentials get the new password so that
											// later sign-ins use it.
											new UserPref(getActivity()).setUserAccount(mAccountInfo.student.studentNo,pwd);
											Dialog alertDialog=DialogProvider.getAlertDialog(getActivity(), "密码修改成功", null);
											alertDialog.show();
										}else{
											Dialog alertDialog=DialogProvider.getAlertDialog(getActivity(), "密码修改失败", null);
											alertDialog.show();
										}
										dialog.dismiss();
									}else{
										ToastProvider.toast(getActivity(), R.string.error_parser_json);
									}
									loadingDialog.dismiss();
								}
					}, new Response.ErrorListener() {
								
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									ToastProvider.toast(getActivity(), R.string.error_network);
									loadingDialog.dismiss();
								}
					});
					dialog.dismiss();
				}else{
					ToastProvider.toast(getActivity(), getString(R.string.pwd_incorrect));
				}
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.normal_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The inflated layout supplies the three password fields read in the positive-button
		// handler.
		alertDialogBuilder.setView(getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_change_pwd, null));
		AlertDialog alertDialog = 
				alertDialogBuilder.create();
		alertDialog.show();
	}
	
	
	public void set_portrait(View view){
	    // The chosen image comes back through onActivityResult, which forwards every result to
	    // mImageSelector.
	    mImageSelector.selectGallery();
	}
	
	public void view_welcome(View view){
		Intent intent=new Intent(getActivity(), WelcomeActivity.class);
		// This extra marks that the welcome screen was opened from settings.
		intent.putExtra("from.setting", true);
		startActivity(intent);
	}
	
	
	ImageSelector mImageSelector;
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debuger.log(TAG, "onActivityResult:"+requestCode+","+resultCode);
		// Every result goes first to the base class and then to the image selector; a crop result
		// continues to handleCrop, and a textbook reply is saved. Other codes go no further here.
		super.onActivityResult(requestCode, resultCode, data);
		mImageSelector.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, data);
        }
		// a textbook was chosen: save the returned student
		if(requestCode == REQUEST_SET_TEXTBOOK && resultCode == SetTextBookActivity.RESULT_SET){
			// UPDATE_TYPE_TEXTBOOK refreshes no label, so a success only replaces the cached
			// student and notifies the activity.
			Tstudent stu=(Tstudent) data.getSerializableExtra("stu");
			Dialog dialog=DialogProvider.getWaitingDialog(getActivity(), getString(R.string.loading));
			updateAccount(dialog, stu, UPDATE_TYPE_TEXTBOOK, null);
		}
    }
	
	
	private final int UPDATE_TYPE_PORTRAIT=2;
	/**
	 * Reads the published version file and compares its versionCode with the installed one; the
	 * waiting dialog is dismissed whether the result is a prompt, an up-to-date toast or a parse
	 * error.
	 */
	public void check_update(View view) {
		final Dialog dialog=
				DialogProvider.getWaitingDialog(getActivity(), getString(R.string.setting_checking));
		new WebFileReader().read("http://files.schoolapp.example/android/version.json", 
				new WebFileReader.OnFileReadListener() {
					
					@Override
					public void onFileRead(String content) {
						Debuger.log(TAG, "checkForUpdate");
						final SettingProvider.VersionResult rs=GsonGenerator.generate().fromJson(content, SettingProvider.VersionResult.class);
						if(rs!=null){
							int cur=getCurrentVersionCode();
							Debuger.log(TAG, "version:"+cur);
							// If the server lists 12 and 11 is installed, the download prompt
							// appears; if it lists 11, the user is told the app is current. A
							// failed lookup returns -1, so any non-negative server code prompts.
							if(rs.latest.versionCode>cur){
								Dialog alertDialog= DialogProvider.getAlertDialog(
									getActivity(), getString(R.string.me_download), 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent=new Intent(new Intent(getActivity(), BackgroundDownloadService.class));
								        	// The relative download path is handed to the download
								        	// service under "server.url".
								        	intent.putExtra("server.url", rs.latest.relativeUrl);
											getActivity().startService(intent);
											dialog.dismiss();
											ToastProvider.toast(getActivity(), R.string.downloading);
										}
									});
								alertDialog.show();
								dialog.dismiss();
							}else{
								dialog.dismiss();
								ToastProvider.toast(getActivity(), R.string.setting_version_latest);
							}
						}else{
							ToastProvider.toast(getActivity(), R.string.error_parser_json);
							dialog.dismiss();
						}
					}
		});
	}
	
	public void quit(View view) {
		// Ends the hosting activity and then opens the sign-in screen.
		getActivity().finish();
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}
	
	
	/**
	 * Returns the installed versionName, or an empty string when the lookup fails.
	 */
	private String getCurrentVersion() {
		PackageManager packageManager = getActivity().getPackageManager();
		String version="";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	private int getCurrentVersionCode() {
		PackageManager packageManager = getActivity().getPackageManager();
		int version=-1;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	
	private final int UPDATE_TYPE_TEXTBOOK = 3;
	
	
	Dialog mUploadingImageDialog;
	/**
	 * The Handler is created during field initialisation, so it runs on the looper of the thread
	 * that builds the fragment; the worker thread in uploadPortrait posts to it instead of
	 * touching views itself.
	 */
	UploadHandler mHandler=new UploadHandler();
	// what > 0 carries the student with the uploaded portrait, otherwise the upload failed
	class UploadHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The upload thread sends what 1 with the edited student on success, and what -1 with
			// no object on any failure.
			if(msg.what>0){
				final Tstudent stu=(Tstudent) msg.obj;
				// The upload's waiting dialog is passed on, and updateAccount dismisses it when
				// the account update finishes.
				updateAccount(mUploadingImageDialog, stu, UPDATE_TYPE_PORTRAIT, stu.studentPic);
			}else{
				ToastProvider.toast(getActivity(), R.string.setting_portrait_failed);
				mUploadingImageDialog.dismiss();
			}
		}
	}
	
	/**
	 * Shows the waiting dialog and posts the file on a new thread; the outcome reaches the UI only
	 * through mHandler.
	 */
	private void uploadPortrait(final String uri){
		mUploadingImageDialog=DialogProvider.getWaitingDialog(getActivity(),
				getResources().getString(R.string.qset_uploading_image));
		new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> params=new HashMap<String, String>();
					params.put("studentId", ""+mAccountInfo.student.studentId);
					String json = new HttpProxy().postFile(
							"http://app.schoolapp.example/YdschServer/func_student/student/uploadsubpic.stu",
									"file", new File(uri), params);
					Gson gson = GsonGenerator.generate();
					final SettingProvider.PortraitUploader.Result result = 
							gson.fromJson(json, SettingProvider.PortraitUploader.Result.class);
					if(result!=null){
						Debuger.log(TAG, result.message+":"+result.serverUrl);
						if(result.success){
							// On success, a copy with the new picture path goes to the handler,
							// and return skips the failure message. A thrown exception, a null
							// result or a rejected upload all fall through to -1.
							final Tstudent stu=mAccountInfo.student.copy();
							stu.studentPic=result.serverUrl;
							mHandler.obtainMessage(1, stu).sendToTarget();
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.obtainMessage(-1).sendToTarget();
			}
		}.start();
	}
	
	/**
	 * Builds the upload path from the cache directory and the selector's image name: a name x.jpg
	 * becomes <cacheDir>/x.jpg.
	 */
	private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
        	String uri=mImageSelector.getImgUri();
        	String filePath=getActivity().getCacheDir().getAbsolutePath()+"/"+uri;
        	uploadPortrait(filePath);
        } else if (resultCode == Crop.RESULT_ERROR) {
        	ToastProvider.toast(getActivity(), Crop.getError(result).getMessage());
        }
    }
	
	/**
	 * Sends the whole edited student as JSON under "data", keyed by the current student id. On
	 * success it swaps in stu, notifies the activity and then runs handleAccountUpdate; the
	 * loading dialog is dismissed on every path.
	 */
	private void updateAccount(final Dialog loadingDialog,final Tstudent stu,final int type,final Object obj){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("studentId", ""+mAccountInfo.student.studentId);
		params.put("data", GsonGenerator.generate().toJson(stu));
	    NetworkRequest.requestJson("http://app.schoolapp.example/YdschServer/func_student/student/update.stu",
	    		params, "utf-8", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						BaseResult result=GsonParser.parserWithErrorToast(getActivity(),
								jsonObject.toString(), BaseResult.class);
						if(result==null){
							ToastProvider.toast(getActivity(), R.string.error_parser_json);
						}else{
							// The server's message is shown whether or not the update succeeded.
							ToastProvider.toast(getActivity(), result.message);
							if(result.success){
								// The cached student must be replaced before handleAccountUpdate,
								// because the portrait case reads the picture path from
								// mAccountInfo.
								mAccountInfo.student=stu;
								mActivity.onAccountUpdate(mAccountInfo);
								handleAccountUpdate(type,obj);
							}
							
						}
						loadingDialog.dismiss();
					}
		}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loadingDialog.dismiss();
						ToastProvider.toast(getActivity(), R.string.error_network);
					}
		});
	}
	
	/**
	 * Refreshes the view that matches the update type: obj is the area name for UPDATE_TYPE_AREA
	 * and is unused for the other types.
	 */
	private void handleAccountUpdate(int type,Object obj){
		switch (type) {
		case UPDATE_TYPE_AREA:
			String msg=((String)obj);
			areaTv.setText("我的地区："+msg);
			break;
		case UPDATE_TYPE_PORTRAIT:
			// The server stores a relative picture path, so the host prefix is added before the
			// inherited portrait view loads it.
			ImageLoader.getInstance().displayImage("http://app.schoolapp.example"+mAccountInfo.student.studentPic, portrait, ImageOptionProvider.getPortraitImageOption());
			break;
		case UPDATE_TYPE_TEXTBOOK:
			break;
		default:
			break;
		}
	}

}
