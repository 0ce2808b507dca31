/*
 * Loads and opens courses for the selected subject and teacher. onTeacherSelected fetches the
 * teacher's course nodes, builds them into a tree and caches it per teacher until the subject
 * changes; CourseGroupProvider then draws the tree. Picking a row fetches its file. For a video,
 * it warns when Wi-Fi is off, asks the server to update the account and starts the video screen,
 * and each reply's account is passed back to CourseFragment. A purchase click remembers the course
 * and opens the purchase screen for a result, which onCoursePaid applies later.
 */
package com.gartaro.school.tablet.course.course;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.R;
import com.gartaro.school.common.course.PurchaseDialog;
import com.gartaro.school.common.course.model.CourseItem;
import com.gartaro.school.common.course.model.CourseNode;
import com.gartaro.school.common.course.model.CourseNodeTree;
import com.gartaro.school.common.course.video.VideoActivity;
import com.gartaro.school.common.course.video.VideoItem;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.source.Tfile;
import com.gartaro.school.common.model.user.Tteacher;
import com.gartaro.school.common.network.ErrorListenerProvider;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.tablet.course.CourseFragment;

import framework.net.impl.NetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class CourseProvider {
	/**
	 * The course whose purchase screen was opened last; onCoursePaid marks it as bought.
	 */
	private CourseNode mPayingCourse;
	private CourseFragment mCourseFragment;
	/**
	 * Course trees keyed by teacher id, emptied whenever the subject changes.
	 */
	private HashMap<Integer, CourseNodeTree> mDataMap = new HashMap<Integer, CourseNodeTree>();

	private int mSubjectId;
	private Context mContext;
	private CourseGroupProvider mCourseGroupProvider;

	private Tteacher mTeacher;
	private Tstuacct mStuacct;
	private ViewGroup mRootView;

	/**
	 * Used both as the request code and as the result code that CourseFragment expects from the
	 * purchase screen.
	 */
	public static final int REQUEST_PURCHASE = 0x0A;

	public CourseProvider(final CourseFragment courseFragment, View root,
			final LoginResult info, int width) {
		this.mContext = courseFragment.getActivity();
		this.mCourseFragment = courseFragment;
		this.mRootView = (ViewGroup) root.findViewById(R.id.course_content);
		this.mStuacct = info.stuacct;
		this.mCourseGroupProvider = new CourseGroupProvider(mContext,
				mRootView, width);
		mCourseGroupProvider
				.setOnCourseSelectListener(new CourseGroupProvider.OnCourseSelectListener() {

					@Override
					public void onCourseSelect(CourseNode node) {
						selectCourse(node);
					}
				});
		mCourseGroupProvider
				.setOnCoursePurchaseBtnClickedListener(new CourseGroupProvider.OnCoursePurchaseBtnClickedListener() {

					@Override
					public void onCoursePurchaseBtnClicked(
							final CourseNode item) {
						// Kept so onCoursePaid knows which course to mark once CourseFragment
						// receives the result.
						mPayingCourse = item;
						Intent intent = new Intent(mContext,
								PurchaseDialog.class);
						intent.putExtra("teacher", mTeacher);
						intent.putExtra("stu", info.student);
						intent.putExtra("acc", info.stuacct);
						intent.putExtra("course", item);
						// Started through the fragment so that the fragment's onActivityResult
						// receives the outcome.
						courseFragment.startActivityForResult(intent,
								REQUEST_PURCHASE);
					}
				});
	}

	private void selectCourse(final CourseNode node) {
		final Dialog dialog = DialogProvider.getWaitingDialog(mContext,
				mContext.getString(R.string.course_loading));
		CourseItem.Request courseRequest = new CourseItem.Request(mSubjectId,
				node.filesetId, mStuacct.studentId);
		NetworkRequest.requestJson(
				"http://app.example/YdschServer/func_student/file_tagfile/get.stu",
				courseRequest, "utf-8",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						BaseResult result = GsonParser
								.parserWithErrorToast(mContext, obj.toString(),
										CourseItem.Result.class);
						// Only a successful reply updates the account, and only video files go on
						// to the Wi-Fi check; other file types are not opened here.
						if (result != null && result.success) {
							CourseItem.Result cResult = (CourseItem.Result) result;
							mCourseFragment.onAccountUpdate(cResult.stuacct);
							Tfile file = cResult.tfile;
							if (file != null) {
								switch (file.fileType) {
								case Tfile.TYPE_VIDEO:
									checkWiFiBeforeVideo(dialog, cResult.tfile,
											node);
									break;
								default:
									break;
								}
							}

						}
						// The waiting dialog is dismissed on every reply, successful or not.
						if (dialog != null)
							dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (dialog != null)
							dialog.dismiss();
					}
				});
	}

	private void checkWiFiBeforeVideo(final Dialog dialog,
			final Tfile file, final CourseNode course) {
		WifiManager manager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		// With Wi-Fi off the user is warned, and the alert's listener still goes on to play the
		// video; with Wi-Fi on, playback goes ahead directly.
		if (!manager.isWifiEnabled()) {
			Dialog aDialog = DialogProvider.getAlertDialog(mContext,
					mContext.getString(R.string.course_wifi_disable),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dlg, int which) {
							checkAccountWithVideo(dialog, file, course);
							dlg.dismiss();
						}
					});
			aDialog.show();
		} else {
			checkAccountWithVideo(dialog, file, course);
		}
	}

	private void checkAccountWithVideo(final Dialog dialog,
			final Tfile file, final CourseNode course) {
		VideoItem.Request request = new VideoItem.Request(mSubjectId,
				file.fileId, mStuacct.studentId);
		NetworkRequest.requestJson(
				"http://app.example/YdschServer/func_student/stuacct/updatemp.stu",
				request, "utf-8",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						BaseResult result = GsonParser
								.parserWithErrorToast(mContext, obj.toString(),
										VideoItem.Result.class);
						// The video screen gets stream and subtitle addresses built from the
						// file's paths, plus the file name, the course node and the student
						// account. It is started only after the server accepts the request.
						if (result != null && result.success) {
							String url = "http://file.example" + file.fileM3u8;
							String sub = "http://app.example"
									+ file.fileSubpath;
							Intent mpdIntent = new Intent(mContext,
									VideoActivity.class)
									.setData(Uri.parse(url))
									.putExtra("subtitle", sub)
									.putExtra("title", file.fileName)
									.putExtra("course.node", course)
									.putExtra("student", mStuacct);
							mContext.startActivity(mpdIntent);
							VideoItem.Result vResult = (VideoItem.Result) result;
							mCourseFragment.onAccountUpdate(vResult.stuacct);
						}
						if (dialog != null)
							dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (dialog != null)
							dialog.dismiss();
					}
				});
	}

	public void onSubjectSelected(int subjectId) {
		this.mSubjectId = subjectId;
		mDataMap.clear(); // the trees are kept by teacher alone
		// reset data
		mRootView.removeAllViews();
	}

	public void onTeacherSelected(final Tteacher t) {
		this.mTeacher = t;
		// A cached tree is drawn at once with no request; only a cache miss goes to the server,
		// and errors go to the default listener.
		CourseNodeTree tree = mDataMap.get(t.teacherId);
		if (tree == null) {
			Request request = new Request(mTeacher.teacherId, mSubjectId,
					mStuacct.studentId);
			NetworkRequest.requestJson(
					"http://app.example/YdschServer/func_student/coursenode/getbyteacher.stu",
					request, "utf-8",
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject obj) {
							BaseResult result = GsonParser
									.parserWithErrorToast(mContext,
											obj.toString(),
											Result.class);
							// a reply for a teacher or subject no longer chosen is dropped
							if (result != null && result.success
									&& t == mTeacher && request.subjectId == mSubjectId) {
								Result cResult = (Result) result;
								mCourseGroupProvider
										.setBoutSet(cResult.boughtList);
								CourseNodeTree tree = getCourseNodeTree(cResult.coursenodeList);
								mDataMap.put(t.teacherId, tree);
								mCourseGroupProvider.onDataUpdate(tree);
							}
						}

					}, ErrorListenerProvider.getDefault(mContext));
		} else {
			mCourseGroupProvider.onDataUpdate(tree);
		}
	}

	/**
	 * Builds a tree from a flat list in one pass. A sentinel root has id -1, so records whose
	 * parentId is -1 hang from it. A parent that has not arrived yet gets an empty placeholder,
	 * which its own record later fills in while keeping the children already added. Only records
	 * with status 12 are used. For example, B(id 7, parent 5) followed by A(id 5, parent -1) gives
	 * root, then A, then B. A parent that never appears in the list leaves its subtree out of the
	 * returned root.
	 */
	private CourseNodeTree getCourseNodeTree(ArrayList<CourseNode> records) {
		HashMap<Integer, CourseNodeTree> map = new HashMap<Integer, CourseNodeTree>();
		CourseNodeTree root = new CourseNodeTree();
		root.node = new CourseNode();
		root.node.coursenodeId = -1;
		map.put(root.node.coursenodeId, root);
		for (CourseNode node : records) {
			if (node.coursenodeStatus == 12) {
				CourseNodeTree tree = map.get(node.coursenodeId);
				if (tree == null) {
					tree = new CourseNodeTree(node);
					map.put(node.coursenodeId, tree);
				} else {
					tree.node = node;
				}
				CourseNodeTree parent = map.get(node.parentId);
				if (parent == null) {
					parent = new CourseNodeTree();
					map.put(node.parentId, parent);
				}
				parent.children.add(tree);
			}
		}
		return root;
	}

	public void onCoursePaid() {
		// Does nothing if no purchase screen was opened from this provider.
		if (mPayingCourse != null) {
			mCourseGroupProvider.pay(mPayingCourse.coursenodeId);
		}
	}

	/**
	 * Request body for the teacher's course list, built from the current teacher, subject and
	 * student; its subjectId is compared with the current subject when the reply arrives.
	 */
	public static class Request {
		public Request(int teacherId, int subjectId, int studentId) {
			this.teacherId = teacherId;
			this.subjectId = subjectId;
			this.studentId = studentId;
		}

		public int teacherId;
		public int studentId;
		public int subjectId;
	}

	/**
	 * Reply holding the flat node list that getCourseNodeTree shapes, plus the ids of bought
	 * course nodes that CourseGroupProvider checks.
	 */
	public static class Result extends BaseResult {
		public ArrayList<CourseNode> coursenodeList;
		public HashSet<Integer> boughtList;
	}

}
