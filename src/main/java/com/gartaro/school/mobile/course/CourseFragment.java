/*
 * Hosts the course tab. It builds the account, teacher and course helpers over its inflated layout
 * and links them, so that choosing a subject and then a teacher loads that teacher's courses.
 * Tapping a course opens CourseNodeActivity with the course, subject id, student account and
 * bought flag as extras. A purchase started from the course list returns here through
 * onActivityResult, which stores the new account, refreshes its display and marks the course
 * bought.
 */
package com.gartaro.school.mobile.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.AccountProvider;
import com.gartaro.school.common.course.model.CourseNodeTree;
import com.gartaro.school.common.course.teacher.TeacherProvider;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.model.user.Tteacher;
import com.gartaro.school.common.personal.BaseTitleBarFragment;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.mobile.course.node.CourseNodeActivity;

public class CourseFragment extends BaseTitleBarFragment {
    private final String TAG = "CourseFragment";

    @Override
    public int getModule() {
        return 21;
    }

    @Override
    protected void onSubjectSelected(Tsubject sub) {
        // Kept so the course-tap handler can read its subjectId when it builds the intent.
        mSubject = sub;
        int subId = sub.subjectId;
        mTeacherProvider.onSubjectSelected(subId);
        mCourseProvider.onSubjectSelected(subId);
    }

    private void setOnTeacherSelected() {
        mTeacherProvider.setOnTeacherSelectedListener(new TeacherProvider.OnTeacherSelectedListener() {
            @Override
            public void onTeacherSelect(Tteacher teacher) {
                mCourseProvider.onTeacherSelected(teacher);
            }
        });
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.course_fragment, container, false);
        //标题
        TextView titleBarTitle = (TextView) root.findViewById(R.id.title_bar_title);
        titleBarTitle.setText(R.string.tab_course);

        // mAccountInfo must already hold the login result here, because its stuacct seeds the
        // account display and the course helper reads it.
        mAccountProvider = new AccountProvider(getActivity(), (TextView) root.findViewById(R.id.account_exp), mAccountInfo.stuacct);
        mTeacherProvider = new TeacherProvider(getActivity(), root);
        // Passing the fragment lets CourseProvider start the purchase dialog through this
        // fragment's startActivityForResult, so the reply arrives in onActivityResult below.
        mCourseProvider = new CourseProvider(this, root, mAccountInfo);
        mCourseProvider.setOnCourseSelectListener(new CourseProvider.OnCourseSelectListener() {
            @Override
            public void onCourseSelected(CourseNodeTree courseNode, boolean bought) {
                Intent i = new Intent(getActivity(), CourseNodeActivity.class);
                i.putExtra(EXTRA_COURSE_NODE, courseNode);
                i.putExtra(EXTRA_SUBJECT_ID, mSubject.subjectId);
                i.putExtra(EXTRA_STUDENT_ACCOUNT, mAccountInfo.stuacct);
                i.putExtra(EXTRA_COURSE_BOUGHT, bought);
                startActivity(i);
            }
        });
        setOnTeacherSelected();
        return root;
    }

    private TeacherProvider mTeacherProvider;
    private CourseProvider mCourseProvider;
    private AccountProvider mAccountProvider;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on inflateView having run, because mAccountProvider is only created there.
        mAccountProvider.destroy();
    }

    public static final String EXTRA_STUDENT_ACCOUNT = "stu";
    public static final String EXTRA_SUBJECT_ID = "sub.id";
    public static final String EXTRA_COURSE_BOUGHT = "course.bought";
    public static final String EXTRA_COURSE_NODE = "course.node";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debuger.log(TAG, "onActivityResult" + requestCode + "," + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // CourseProvider.REQUEST_PURCHASE (10) serves as both the request code and the success
        // result code. Only when both match is data read, so it must carry the updated account
        // under acc.
        if (requestCode == CourseProvider.REQUEST_PURCHASE
                && resultCode == CourseProvider.REQUEST_PURCHASE) {
            Tstuacct acct = (Tstuacct) data.getSerializableExtra("acc");
            mAccountInfo.stuacct = acct;
            mAccountProvider.onAccountUpdate(acct);
            mCourseProvider.onCoursePaid();
        }
    }
}
