/*
 * Hosts the course screen on a tablet. inflateView, called through the base class, builds a
 * TeacherProvider and a CourseProvider on one layout and links them, so choosing a teacher loads
 * that teacher's courses. A chosen subject is passed to both providers. When a purchase screen
 * finishes, the new account it reports is stored and shown, and the paid course is redrawn.
 */
package com.gartaro.school.tablet.course;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.school.R;
import com.gartaro.school.common.course.teacher.TeacherProvider;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.model.user.Tteacher;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.tablet.common.TabletTitleBarFragment;
import com.gartaro.school.tablet.course.course.CourseProvider;

public class CourseFragment extends TabletTitleBarFragment {
	private final String TAG = "CourseFragment";
	private TeacherProvider mTeacherProvider;
	private CourseProvider mCourseProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Debuger.log(TAG, "onCreateView");

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		Debuger.log(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public int getModule() {
		return 21;
	}

	@Override
	protected void onSubjectSelected(Tsubject sub) {
		int subjectId = sub.subjectId;
		mTeacherProvider.onSubjectSelected(subjectId);
		mCourseProvider.onSubjectSelected(subjectId);
	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_fragment, container, false);
		// The display width is measured here so the course rows can be capped at the screen width.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mTeacherProvider = new TeacherProvider(getActivity(), view);
		mCourseProvider = new CourseProvider(this, view, mAccountInfo, size.x);
		// The listener can only be set once both providers exist, because it forwards into
		// mCourseProvider.
		setOnTeacherSelected();
		return view;
	}

	private void setOnTeacherSelected() {
		mTeacherProvider
				.setOnTeacherSelectedListener(new TeacherProvider.OnTeacherSelectedListener() {

					@Override
					public void onTeacherSelect(Tteacher teacher) {
						mCourseProvider.onTeacherSelected(teacher);
					}
				});
	}

	@Override
	public void onAccountUpdate(Tstuacct account) {
		mAccountProvider.onAccountUpdate(account);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debuger.log(TAG, "onActivityResult" + requestCode + "," + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// The purchase screen must finish with a result code equal to the request code for the
		// payment to be applied; any other code leaves the account and the rows unchanged.
		if (requestCode == CourseProvider.REQUEST_PURCHASE
				&& resultCode == CourseProvider.REQUEST_PURCHASE) {
			Tstuacct account = (Tstuacct) data.getSerializableExtra("acc");
			// CourseProvider holds this same login result and reads its stuacct on each purchase
			// click, so updating it here hands the next purchase screen the new account.
			mAccountInfo.stuacct = account;
			mAccountProvider.onAccountUpdate(account);
			mCourseProvider.onCoursePaid();
		}
		
	}

}
