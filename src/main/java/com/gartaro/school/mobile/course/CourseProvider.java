/*
 * Loads and shows the courses for the selected subject and teacher, and starts purchases.
 * Selecting a subject clears the per-teacher cache and the list. Selecting a teacher either reuses
 * that teacher's cached tree or posts a JSON request; on success the flat node list is turned into
 * a tree, and the root's children fill the adapter. The reply's bought-id set is shared with the
 * adapter, so pay marks a course in both. A purchase button tap remembers the course and opens
 * PurchaseDialog for a result, and onCoursePaid later marks that course bought.
 */
package com.gartaro.school.mobile.course;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.gartaro.school.R;
import com.gartaro.school.common.course.PurchaseDialog;
import com.gartaro.school.common.course.model.CourseNode;
import com.gartaro.school.common.course.model.CourseNodeTree;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.user.Tteacher;
import com.gartaro.school.common.network.ErrorListenerProvider;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.preceding.signin.LoginResult;

import framework.net.impl.NetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class CourseProvider {
	/**
	 * Also checked as the result code by CourseFragment.onActivityResult.
	 */
	public static final int REQUEST_PURCHASE = 10;

	private Context mContext;
	private CourseFragment mCourseFragment;
	private CourseAdapter mAdapter;

	/**
	 * Course trees keyed by teacher id, for the current subject only.
	 */
	private HashMap<Integer, CourseNodeTree> mDataMap = new HashMap<Integer, CourseNodeTree>();
	private int mSubjectId;
	private Tteacher mTeacher;

	private HashSet<Integer> mBoughtList;

	private int mStudentId;

	public CourseProvider(final CourseFragment fragment, View root,
			final LoginResult loginResult) {
		mContext = fragment.getActivity();
		mCourseFragment = fragment;
		ListView listView = (ListView) root.findViewById(R.id.course_listview);

		mStudentId = loginResult.stuacct.studentId;
		mAdapter = new CourseAdapter(mContext);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CourseNodeTree course = mAdapter.getItem(position);
				if (mOnCourseSelectListener != null) {
					boolean bought = mBoughtList
							.contains(course.node.coursenodeId);
					mOnCourseSelectListener.onCourseSelected(course, bought);
				}
			}
		});

		mAdapter.setOnCoursePurchaseBtnClickedListener(new CourseAdapter.OnCoursePurchaseBtnClickedListener() {
			@Override
			public void onCoursePurchaseBtnClicked(CourseNode item) {
				// Remembered so onCoursePaid can mark this course once the dialog reports success.
				mPayingCourse = item;
				Intent i = new Intent(mContext, PurchaseDialog.class);
				i.putExtra("teacher", mTeacher);
				i.putExtra("stu", loginResult.student);
				i.putExtra("acc",
						loginResult.stuacct);
				i.putExtra("course", item);
				fragment.startActivityForResult(i, REQUEST_PURCHASE);
			}
		});
	}

	private CourseNode mPayingCourse;

	public void onSubjectSelected(int subjectId) {
		this.mSubjectId = subjectId;
		mDataMap.clear(); // the trees are kept by teacher alone
		mAdapter.setNode(null);
	}

	public void onTeacherSelected(final Tteacher teacher) {
		mTeacher = teacher;
		CourseNodeTree root = mDataMap.get(teacher.teacherId);
		if (root == null) {
			// Snapshot of the subject at request time. Together with the teacher reference, it
			// lets the reply tell whether the selection has changed since the request.
			final int subjectId = mSubjectId;
			NetworkRequest
					.requestJson(
							"http://app.coursehost.example/YdschServer/func_student/coursenode/getbyteacher.stu",
							new Request(teacher.teacherId, mSubjectId,
									mStudentId),
							"utf-8",
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									BaseResult result = GsonParser
											.parserWithErrorToast(mContext,
													response.toString(),
													Result.class);
									// a reply for a teacher or subject no longer chosen is dropped
									if (result != null && result.success
											&& teacher == mTeacher && subjectId == mSubjectId) {
										Result cResult = (Result) result;
										mBoughtList = cResult.boughtList;
										// Set before setNode so that the refresh setNode triggers
										// already reads this teacher's bought ids.
										mAdapter.setBoutSet(mBoughtList);
										CourseNodeTree root = getCourseNodeTree(cResult.coursenodeList);
										mDataMap.put(teacher.teacherId, root);
										mAdapter.setNode(root);
									}
								}
							}, ErrorListenerProvider.getDefault(mContext));
		} else {
			mAdapter.setNode(root);
		}
	}

	// builds the tree of published nodes (status 12) under a virtual root with id -1
	private CourseNodeTree getCourseNodeTree(ArrayList<CourseNode> all) {
		HashMap<Integer, CourseNodeTree> idMap = new HashMap<Integer, CourseNodeTree>();
		CourseNodeTree root = new CourseNodeTree();
		root.node = new CourseNode();
		root.node.coursenodeId = -1;
		idMap.put(-1, root);
		for (CourseNode courseNode : all) {
			if (courseNode.coursenodeStatus == 12) {
				// A node can arrive after one of its children, which has already created a
				// placeholder for it. Here the placeholder takes the real node and keeps those
				// children. Example: for [A id 5 parent 3, B id 3 parent -1], A goes under a
				// placeholder 3, then B fills that placeholder and hangs under the root.
				CourseNodeTree self = idMap.get(courseNode.coursenodeId);
				if (self == null) {
					self = new CourseNodeTree(courseNode);
					idMap.put(courseNode.coursenodeId, self);
				} else {
					self.node = courseNode;
				}
				// A node whose parent never appears among the published nodes stays under a
				// placeholder that the root cannot reach, so it is not shown.
				CourseNodeTree parent = idMap.get(courseNode.parentId);
				if (parent == null) {
					parent = new CourseNodeTree();
					idMap.put(courseNode.parentId, parent);
				}
				parent.children.add(self);
			}
		}
		return root;
	}

	public void onCoursePaid() {
		// Does nothing if no purchase button has been tapped since this provider was built.
		if (mPayingCourse != null) {
			mAdapter.pay(mPayingCourse.coursenodeId);
		}
	}

	/* request / response */
	public static class Request {
		public int teacherId, subjectId, studentId;

		public Request(int teacherId, int subjectId, int studentId) {
			this.teacherId = teacherId;
			this.subjectId = subjectId;
			this.studentId = studentId;
		}

	}

	/**
	 * Parsed from the reply by GsonParser. The adapter checks each row's coursenodeId against
	 * boughtList to mark that row bought.
	 */
	public static class Result extends BaseResult {
		public ArrayList<CourseNode> coursenodeList;
		public HashSet<Integer> boughtList;
	}

	/* listener */
	private OnCourseSelectListener mOnCourseSelectListener;

	public void setOnCourseSelectListener(OnCourseSelectListener l) {
		mOnCourseSelectListener = l;
	}

	public interface OnCourseSelectListener {
		public void onCourseSelected(CourseNodeTree courseNode, boolean bought);
	}
}
