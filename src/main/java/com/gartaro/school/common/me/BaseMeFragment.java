/*
 * Shows the logged-in student's account page: experience, gold, name, number, portrait, a badge
 * list, and buttons for check-in, buying gold and redeeming top-up codes. The account object read
 * from the arguments is the shared state. Check-in, badge rewards, purchases and top-ups each
 * replace part of it, refresh the matching text, and pass the whole object to
 * MainActivity.onAccountUpdate. In onCreate a request for the area list starts, and subclasses get
 * the list through onAreaLoaded. onCreateView binds the views before filling them.
 */
package com.gartaro.school.common.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.client.android.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartaro.school.MainActivity;
import com.gartaro.school.R;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseAccountResult;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.financial.Tcheckin;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.model.user.Tarea;
import com.gartaro.school.common.model.user.Tareasubject;
import com.gartaro.school.common.model.user.Tschsubject;
import com.gartaro.school.common.model.user.Tstudent;
import com.gartaro.school.common.network.ErrorListenerProvider;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.personal.BaseStatisticsProvider;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.preceding.signup.SignupAreaActivity;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ImageOptionProvider;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseMeFragment extends Fragment {
	@InjectView(R.id.me_portrait)
	protected ImageView portrait;
	@InjectView(R.id.me_exp)
	protected TextView expTv;
	@InjectView(R.id.me_gold)
	protected TextView goldTv;
	@InjectView(R.id.me_name)
	protected TextView nameTv;
	@InjectView(R.id.me_id)
	protected TextView idTv;
	@InjectView(R.id.me_check_in_text)
	protected TextView checkInTv;
	@InjectView(R.id.me_check_in)
	protected View checkInView;
	@InjectView(R.id.me_badges)
	RecyclerView badgeView;
	
	/**
	 * Null until the area request succeeds; subclasses should read it only from onAreaLoaded or
	 * later.
	 */
	protected ArrayList<Tarea> mAreaList;
	
	protected String TAG = "MeFragment";
	protected MainActivity mActivity;
	protected LoginResult mAccountInfo;
	protected HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>> mStatisticsMap;
	protected HashMap<Integer, KnownodeTree> mTreeMap;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails if the fragment is attached to any activity other than MainActivity; the
		// account-update callbacks depend on it.
		mActivity = (MainActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry the account under "data"; statistics and trees under "sss" and
		// "tree" may be absent and then stay null.
		mAccountInfo = (LoginResult) getArguments().getSerializable("data");
		Bundle extra = getArguments();
		mStatisticsMap = (HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>>) extra.getSerializable("sss");
		mTreeMap = (HashMap<Integer, KnownodeTree>) extra.getSerializable("tree");
		// Runs before any view exists; the response is handled separately and only reaches
		// subclasses through onAreaLoaded.
		loadArea();
	}
	
	/**
	 * A null checkin means the button stays clickable; otherwise it is disabled and shows the
	 * streak count, e.g. stuacctKeepchkin 3 is formatted into the me_check_in_keep string.
	 */
	protected void setCheckIn() {
		if(mAccountInfo.checkin == null) {
			checkInView.setEnabled(true);
			checkInTv.setText(R.string.me_check_in);
		}else {
			checkInView.setEnabled(false);
			int keep = mAccountInfo.stuacct.stuacctKeepchkin;
			checkInTv.setText(String.format(getString(R.string.me_check_in_keep), keep));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.me_fragment, container, false);
		// Must come before the init calls below, since they all write to the injected views.
		ButterKnife.inject(this, contentView);
		initAccountView();
		initBadges();
		setCheckIn();
		return contentView;
	}
	
	private void loadArea() {
		NetworkRequest.requestJson("http://app.school.example/YdschServer/func_student/area/getall.stu", null, "utf-8", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A null result means parsing failed; otherwise success decides between storing
				// the list and showing the server's message.
				BaseResult base = GsonParser.parserWithErrorToast(getActivity(), response.toString(), SignupAreaActivity.Result.class);
				if (base != null) {
					if (base.success) {
						SignupAreaActivity.Result result = (SignupAreaActivity.Result) base;
						mAreaList = result.areaList;
						onAreaLoaded();
					} else {
						ToastProvider.toast(getActivity(), base.message);
					}
				} else {
					// 数据解析失败
					ToastProvider.toast(getActivity(), R.string.error_parser_json);
				}
			}
		}, ErrorListenerProvider.getDefault(getActivity()));
	}
	
	private void initAccountView() {
		Tstuacct stuacct = mAccountInfo.stuacct;
		int exp = stuacct.stuacctExp;
		// Concatenating with "" turns the int into text; passing the int directly would make
		// setText look it up as a string resource id.
		expTv.setText("" + exp);
		goldTv.setText(stuacct.stuacctGold + "元");

		Tstudent stu = mAccountInfo.student;
		nameTv.setText(stu.studentName);
		idTv.setText(""+stu.studentNo);
		
		// The portrait address is the server host with the student's relative picture path
		// appended.
		ImageLoader.getInstance().displayImage("http://app.school.example"+stu.studentPic, portrait, ImageOptionProvider.getPortraitImageOption());
	}
	
	private void initBadges() {
		Debuger.log(TAG, "badge size:"+mAccountInfo.badgeList.size());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		// The portrait boolean resource picks a vertical badge list when true and a horizontal one
		// otherwise.
		boolean isMobile = getResources().getBoolean(R.bool.portrait);
		if(isMobile) {
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		}else {
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		}
		badgeView.setLayoutManager(layoutManager);
		final BadgeAdapter adapter = new BadgeAdapter(getActivity());
		adapter.setData(mAccountInfo.stuacct, mAccountInfo.badgeList, mAccountInfo.stubageList);
		badgeView.setAdapter(adapter);
		adapter.setOnBadgeGainedListener(new BadgeAdapter.OnBadgeGainedListener() {
			@Override
			public void onBadgeGained(BadgeAdapter.Result result) {
				// The reward returns a new account record, so gold is refreshed and the activity
				// is told about the change.
				mAccountInfo.stuacct = result.stuacct; // the adapter added result.stubadge to this same stubageList
				goldTv.setText(mAccountInfo.stuacct.stuacctGold + "元");
				mActivity.onAccountUpdate(mAccountInfo);
			}
		});
		
		// A vertical list is sized to show all rows at once (row height times item count), while a
		// horizontal list needs only one row's height.
		if(isMobile) {
			resetHeight(adapter.getItemCount());
		}else {
			resetHeight(1);
		}
	}
	
	/**
	 * The child height is known only after layout, so this waits for global layout passes. Once a
	 * non-zero height is found it sets the list height to height times count, for example 120 px
	 * times 5 badges gives 600 px. isHeightSet stops later passes from resizing again.
	 */
	private void resetHeight(final int count) {
		Debuger.log(TAG, "badgeView count:"+count);
		badgeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isHeightSet = false;
			@Override
			public void onGlobalLayout() {
				Debuger.log(TAG, "onGlobalLayout");
				// With no children, for example an empty badge list, the height is never set and
				// the list keeps its layout height.
				if(badgeView.getChildCount()>0&&!isHeightSet){
					View view = badgeView.getChildAt(0);
					int height = view.getHeight();
					Debuger.log(TAG, "badgeView height:"+height);
					// A zero height means the row is not measured yet, so the next layout pass
					// tries again.
					if (height!=0) {
						int totalHeight = height * count;
						ViewGroup.LayoutParams layoutParams = badgeView.getLayoutParams();
						layoutParams.height = totalHeight;
						badgeView.setLayoutParams(layoutParams);
						isHeightSet = true;
					}
				}
			}
		});
	}
	
	/**
	 * Posts the school and student ids. On success it stores the returned account and checkin,
	 * refreshes experience, gives the badge adapter the new account, notifies the activity and
	 * disables the button through setCheckIn. Every path dismisses the loading dialog.
	 */
	@OnClick(R.id.me_check_in)
	public void checkIn(View view) {
		// 设置loading
		final Dialog loadingDialog = DialogProvider.getWaitingDialog(getActivity(), getString(R.string.loading));
		// 开始请求
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("school_id", "" + mAccountInfo.stuacct.schoolId);
		params.put("studentId", "" + mAccountInfo.student.studentId);
		NetworkRequest.requestJson("http://app.school.example/YdschServer/func_student/student/checkin/add.stu", params, "utf-8", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				BaseResult base = GsonParser.parserWithErrorToast(getActivity(), response.toString(), CheckInResult.class);
				if (base == null) {
					// 数据解析失败
					ToastProvider.toast(getActivity(), R.string.error_parser_json);
					loadingDialog.dismiss();
				} else {
					if (base.success) {
						CheckInResult result = (CheckInResult) base;
						mAccountInfo.stuacct = result.stuacct;
						mAccountInfo.checkin = result.checkin;
						int exp = mAccountInfo.stuacct.stuacctExp;
						expTv.setText("" + exp);
						((BadgeAdapter) badgeView.getAdapter()).setData(mAccountInfo.stuacct, mAccountInfo.badgeList, mAccountInfo.stubageList);
						mActivity.onAccountUpdate(mAccountInfo);
						setCheckIn();
					} 
					// The server message is shown whether or not the check-in succeeded.
					ToastProvider.toast(getActivity(), base.message);
					loadingDialog.dismiss();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				ToastProvider.toast(getActivity(), R.string.error_network);
			}
		});
	}
	
	@OnClick(R.id.me_ali)
	public void ali(View view) {
		// Opens the purchase screen with the goods list and current account; the added gold comes
		// back through the REQUEST_ALI branch of onActivityResult.
		Intent intent = new Intent(getActivity(), PurchaseGoldDialog.class);
		intent.putExtra("goods", mAccountInfo.goodsList);
		intent.putExtra("account", mAccountInfo.stuacct);
		startActivityForResult(intent, REQUEST_ALI);
	}
	
	/**
	 * Called only after a successful area response, once mAreaList has been set.
	 */
	protected abstract void onAreaLoaded();
	
	@OnClick(R.id.me_top_up)
	public void topUp(View view) {
		String []items = getResources().getStringArray(R.array.setting_topup_choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.setting_topup_choose).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 redeems a typed code and index 1 scans one; any other index does
				// nothing.
				switch (which) {
				case 0:
					topUpWithCode();
					break;

				case 1:
					topUpWithScan();
					break;
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * These codes tell onActivityResult which launched screen is returning.
	 */
	private static final int REQUEST_CODE = 200;
	private static final int REQUEST_ALI = 300;
	
	private void topUpWithScan() {
		Intent intent = new Intent();
		// The scan action is paired with an explicit CaptureActivity class, so the in-app scanner
		// handles it.
		intent.setAction("com.google.zxing.client.android.SCAN");
		intent.putExtra("CHARACTER_SET", "utf-8");
		intent.putExtra("SCAN_WIDTH", 800);
		intent.putExtra("SCAN_HEIGHT", 600);
		intent.setClass(getActivity(), CaptureActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE:
			// With no data, for example when the scan is cancelled, nothing happens.
			if (data != null) {
				switch (resultCode) {
				case Activity.RESULT_OK:
					// The scanned text is used directly as the top-up code.
					String result = data.getStringExtra("SCAN_RESULT");
					data.getStringExtra("SCAN_RESULT_FORMAT");
					data.toUri(data.getFlags());
					// 进行充值处理
					this.topUp(result);
					break;

				default:
					break;
				}
			}
			break;
			
		case REQUEST_ALI:
			// 支付成功时的返回码
			if(resultCode == 10) {
				// Only a positive amount is applied, and -1 is the fallback when the extra is
				// missing; for example 50 gold plus an extra of 20 shows "70元".
				int add = data.getIntExtra("gold.add", -1);
				if(add>0) {
					mAccountInfo.stuacct.stuacctGold = mAccountInfo.stuacct.stuacctGold+add;
					mActivity.onAccountUpdate(mAccountInfo);
					goldTv.setText(mAccountInfo.stuacct.stuacctGold + "元");
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void topUpWithCode() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_top_up_code);
		dialog.findViewById(R.id.top_up_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The code dialog closes before the request, and its text is sent as typed, even
				// when empty.
				dialog.dismiss();
				TextView input = (TextView) dialog.findViewById(R.id.top_up_code);
				topUp(input.getText().toString());
			}
		});
		dialog.show();
	}
	
	/**
	 * Differs from the click handler topUp(View) only by its parameter type. The server returns
	 * the full updated account; the amount added is the difference between the new and stored
	 * gold.
	 */
	private void topUp(String code) {
		final Dialog loadingDialog = DialogProvider.getWaitingDialog(getActivity(), getString(R.string.loading));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("studentId", ""+mAccountInfo.stuacct.studentId);
		params.put("code", code);
		NetworkRequest.requestJson("http://app.school.example/YdschServer/func_student/goldcode/get.stu", params, "utf-8", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				BaseResult base = GsonParser.parserWithErrorToast(getActivity(), jsonObject.toString(), BaseAccountResult.class);
				if (base == null) {
					ToastProvider.toast(getActivity(), R.string.error_parser_json);
					
				} else {
					if (base.success) {
						BaseAccountResult result = (BaseAccountResult) base;
						// Read before the stored account is replaced below; for example 30 before
						// and 80 after reports 50元.
						int originalGold = mAccountInfo.stuacct.stuacctGold;
						int gained = result.stuacct.stuacctGold - originalGold;
						Dialog dialog = DialogProvider.getAlertDialog(getActivity(), "本次充值的金额是"+gained+"元", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.show();
						mAccountInfo.stuacct = result.stuacct;
						goldTv.setText(mAccountInfo.stuacct.stuacctGold + "元");
						mActivity.onAccountUpdate(mAccountInfo);
					}
					ToastProvider.toast(getActivity(), base.message);
				}
				// Runs after both a parse failure and a parsed reply, so the loading dialog never
				// stays open after a response.
				loadingDialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastProvider.toast(getActivity(), R.string.error_network);
				loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * Students with studentTowho 1 are matched against school subject entries with module 11 and
	 * status 12; all others are matched against area subject entries with module 11. A subject is
	 * added once per matching entry, so several matches give duplicates, and empty lists give an
	 * empty result.
	 */
	protected ArrayList<Tsubject> filterSubjects() {
		ArrayList<Tsubject> subjects = new ArrayList<>();
		if(mAccountInfo.student.studentTowho==1) {  // 直属同学
			for(Tsubject subject: mAccountInfo.subjectList) {
				for(Tschsubject schSub: mAccountInfo.schsubjectList) {
					if(schSub.schsubjectModule == 11&&schSub.subjectId==subject.subjectId&&schSub.schsubjectStatus==12) {
						subjects.add(subject);
					}
				}
			}
		}else {
			for(Tsubject subject: mAccountInfo.subjectList) {
				for(Tareasubject areaSub: mAccountInfo.areasubjectList) {
					if(areaSub.areasubjectModule == 11&&areaSub.subjectId==subject.subjectId) {
						subjects.add(subject);
					}
				}
			}
		}
		return subjects;
	}
	
	/**
	 * Response type for check-in: the usual account result plus the new checkin record, which
	 * setCheckIn later uses to disable the button.
	 */
	static class CheckInResult extends BaseAccountResult {
		Tcheckin checkin;
	}

}
