/*
 * Manages the teacher gallery for the current subject. onSubjectSelected requests that subject's
 * teachers as JSON, fills the adapter and restores the position saved in SelectionPref for the
 * subject. When the user picks a teacher in the gallery, it is highlighted in the adapter, its
 * position is saved under the current subject and the listener is told. mSubjectId is shared by
 * the response callback and the selection listener, so both store positions under the latest
 * subject.
 */
package com.gartaro.school.common.course.teacher;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.android.volley.Response;
import com.gartaro.school.R;
import com.gartaro.school.common.SelectionPref;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.user.Tteacher;
import com.gartaro.school.common.network.ErrorListenerProvider;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.utils.Debuger;

import framework.net.impl.NetworkRequest;

import java.util.TreeSet;

import org.json.JSONObject;

/**
 * <p/>
 * 教师选择
 * 监听科目切换
 * 请求老师列表，维护老师列表
 *
 */
public class TeacherProvider {

    private final String TAG = "TeacherProvider";


    private OnTeacherSelectedListener mOnTeacherSelectedListener;

    private SelectionPref mSelectionPref;

    private Gallery mGallery;

    private TeacherAdapter mAdapter;

    private Context mContext;

    /**
     * Subject of the latest onSubjectSelected call; 0 until the first call.
     */
    private int mSubjectId;

    /**
     * Latest accepted teacher list for mSubjectId.
     */
    private TreeSet<Tteacher> mTeachers;

    /**
     * The view must contain the course_teachers Gallery.
     */
    public TeacherProvider(Context context, View view) {
        mContext = context;
        mSelectionPref = new SelectionPref(mContext);

        mGallery = (Gallery) view.findViewById(R.id.course_teachers);
        mAdapter = new TeacherAdapter(context);
        mGallery.setAdapter(mAdapter);

        // For each gallery selection: highlight it, save it for the subject, then tell the
        // listener.
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Debuger.log(TAG, "onItemSelected:" + position);

                mAdapter.select(position);

                //记录选择的老师
                mSelectionPref.setTeacherPosition(mSubjectId, position);

                // 通知老师的变化
                if (mOnTeacherSelectedListener != null) {
                    // Maps the position to a teacher in set order through the adapter.
                    mOnTeacherSelectedListener.onTeacherSelect(mAdapter.getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 老师选择器，当前选择老师
     */
    public interface OnTeacherSelectedListener {
        public void onTeacherSelect(Tteacher teacher);
    }

    /**
     * May be left unset; both places that notify check for null first.
     */
    public void setOnTeacherSelectedListener(OnTeacherSelectedListener listener) {
        mOnTeacherSelectedListener = listener;
    }

    /**
     * 科目变化时，调用
     *
     * @param subjectId 科目ID
     */
    public void onSubjectSelected(final int subjectId) {

        // Set before the request, so the response and later gallery selections store positions
        // under this subject. A response that arrives after a newer call is dropped.
        mSubjectId = subjectId;

        final String API = "http://app.school.example/YdschServer/func_student/teacher/getbytypeandsubject.stu";

        // The request sends the subject id with a fixed type of 4; network errors go to the
        // default error listener and leave the current list.
        NetworkRequest.requestJson(
                API,
                new Request(subjectId, 4),
                "utf-8",

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        // Only a parsed, successful result for the latest subject replaces the
                        // list. Otherwise the previous teachers stay shown.
                        BaseResult result = GsonParser.parserWithErrorToast(mContext, jsonObject.toString(), Result.class);
                        // subjectId is captured per call: after calls for subjects 3 and then 5, a
                        // late reply for 3 fails 3 == 5 and is ignored.
                        if (result != null && result.success && subjectId == mSubjectId) {

                            // 解析
                            Debuger.log(TAG, "on set data:");
                            // The cast holds because the parser was given Result.class.
                            Result tResult = (Result) result;
                            mTeachers = tResult.teacherList;
                            mAdapter.setData(mTeachers);

                            // 存贮中获取老师。
                            int selection = mSelectionPref.getSelectedTeacher(mSubjectId);

                            // With three teachers, a stored position of 2 is restored, while 3 or
                            // -1 is rejected and nothing is selected.
                            if (mTeachers.size() > selection && selection >= 0) {// 防止本地存储的选择已过期
                                // The highlight and the Gallery's current item move together; the
                                // listener is notified directly below.
                                mAdapter.select(selection);
                                mGallery.setSelection(selection);

                                mSelectionPref.setTeacherPosition(mSubjectId, selection);

                                if (mOnTeacherSelectedListener != null) {
                                    mOnTeacherSelectedListener.onTeacherSelect(mAdapter.getItem(selection));
                                }
                                Debuger.log(TAG, "setSelection:" + selection);
                            } else {
                                Debuger.log(TAG, "teacher selection invalidate:" + selection);
                                Debuger.log(TAG, "teacher size:" + mTeachers.size());
                                Debuger.log(TAG, "mSubjectId:" + mSubjectId);
                            }

                        }
                    }
                },

                ErrorListenerProvider.getDefault(mContext)
        );
    }

    /**
     * The teacher list is parsed into a TreeSet, so display order comes from Tteacher's ordering.
     */
    public static class Result extends BaseResult {
        public TreeSet<Tteacher> teacherList;
    }

    /**
     * Request body: the subject id and the type value.
     */
    public static class Request {
        public int subjectId;
        public int type;

        public Request(int subjectId, int type) {
            this.subjectId = subjectId;
            this.type = type;
        }
    }

}
