/*
 * Shows each subject with the textbook currently chosen for it and lets the user change that
 * choice. onCreate reads the student, the server Result and the subject list from the extras and
 * builds one row per subject. Tapping a row opens SelectTextbookActivity with that subject's
 * textbooks. onActivityResult writes the picked id into the student's info and updates the row.
 * Leaving by the back button or the back key returns the updated student with RESULT_SET if
 * anything changed.
 */
package com.gartaro.school.common.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartaro.school.R;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.source.Tknownode;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.model.user.Tstudent;
import com.gartaro.school.common.utils.Debuger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SetTextBookActivity extends AutoOrientateActivity {
  /**
   * Returned with the updated student under 'stu', and only when at least one textbook was picked.
   */
  public final static int RESULT_SET = 120;
  private final String TAG = "SetTextBookActivity";

  Tstudent mStudent;
  /**
   * Supplies knowrootMap, keyed by subject id, from which both the initial names and the
   * selectable lists come.
   */
  private Result mResult;
  ArrayList<Tsubject> mSubjects;

  @InjectView(R.id.title_bar_back_text) TextView backTv;
  @InjectView(R.id.title_bar_title) TextView titleTv;
  @InjectView(R.id.set_textbook_subjects) ViewGroup subjectView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_textbook);
    ButterKnife.inject(this);

    // Expects the extras 'stu', 'result' and 'sub'; each is used below without a null check.
    Bundle bundle = getIntent().getExtras();
    mStudent = (Tstudent) bundle.getSerializable("stu");
    mResult = (Result) bundle.getSerializable("result");
    mSubjects = (ArrayList) bundle.getSerializable("sub");

    backTv.setText("设置");
    titleTv.setText("我的教材");
    initSubjects();
  }

  private void initSubjects() {
    subjectView.removeAllViews();
    for (final Tsubject sub : mSubjects) {
      View view =
          LayoutInflater.from(this).inflate(R.layout.layout_textbook_subject, subjectView, false);
      TextView subTv = (TextView) view.findViewById(R.id.textbook_sub_name);
      subTv.setText(sub.subjectName);
      TextView textbookTv = (TextView) view.findViewById(R.id.textbook_sub_value);
      // Tagging the value view with the subject id lets onActivityResult find it again with
      // findViewWithTag. The boxed Integer tag matches by equals.
      textbookTv.setTag(sub.subjectId);
      // init the textbook name
      Tstudent.Info stuInfo = mStudent.getInfo();
      // If several info items share this subject id, the last one with a known node sets the shown
      // name.
      for (Tstudent.Info.Item item : stuInfo.subjectKnowtreeList) {
        if (item.subjectId == sub.subjectId) {
          Tknownode node = getNode(sub.subjectId, item.knowrootId);
          if (node != null) { // the stored textbook may be none of this list
            textbookTv.setText(node.knownodeName);
          }
        }
      }

      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          selectTextbook(sub.subjectId);
        }
      });
      subjectView.addView(view);
    }
  }

  /**
   * Remembers which subject the open selection belongs to, since the returned result carries only
   * a node id.
   */
  private int mSubjectId = -1;

  private void selectTextbook(int subjectId) {
    mSubjectId = subjectId;
    // The subject's list is passed as is. SelectTextbookActivity iterates it, so the map needs an
    // entry for every subject shown.
    ArrayList<Tknownode> list = mResult.knowrootMap.get(subjectId);
    Intent intent = new Intent(this, SelectTextbookActivity.class);
    intent.putExtra(SelectTextbookActivity.EXTRA_TEXTBOOK, list);
    startActivityForResult(intent, 1);
  }

  private boolean isTextbookSet = false;

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Debuger.log(TAG, "set textbook onActivityResult:" + resultCode);
    // Only a tap in SelectTextbookActivity produces RESULT_SET; backing out of it leaves the
    // student unchanged. The request code is not checked.
    if (resultCode == SelectTextbookActivity.RESULT_SET) {
      isTextbookSet = true;
      // -1 is the fallback if the extra is absent.
      int nodeId = data.getIntExtra(SelectTextbookActivity.EXTRA_KNOW_NODE_ID, -1);
      Tstudent.Info info = mStudent.getInfo();
      for (Tstudent.Info.Item item : info.subjectKnowtreeList) {
        if (item.subjectId == mSubjectId) {
          // Every info item for the current subject gets the new root id, and its row shows that
          // node's name. For example, picking node 7 for subject 3 looks up node 7 in the list at
          // knowrootMap key 3.
          item.knowrootId = nodeId;
          TextView view = (TextView) subjectView.findViewWithTag(mSubjectId);
          Tknownode node = getNode(mSubjectId, nodeId);
          view.setText(node.knownodeName);
        }
      }
      // The info is written back so the student carries the change when it is returned.
      mStudent.setInfo(info);
    }
  }

  /**
   * Linear search of the subject's list by node id. It returns null when the id is not in the
   * list, which initSubjects tolerates.
   */
  private Tknownode getNode(int subjectId, int nodeId) {
    Debuger.log(TAG, "rs:" + mResult.toString());
    Debuger.log(TAG, "subjectId:" + subjectId);
    Debuger.log(TAG, "map:" + mResult.knowrootMap.toString());
    ArrayList<Tknownode> nodes = mResult.knowrootMap.get(subjectId);
    for (Tknownode item : nodes) {
      if (item.knownodeId == nodeId) {
        return item;
      }
    }
    return null;
  }

  public void back(View view) {
    setResultBeforeQuit();
    finish();
  }

  /**
   * If nothing changed, no result is set and the caller receives the default result.
   */
  private void setResultBeforeQuit() {
    if (isTextbookSet) {
      Intent data = new Intent();
      data.putExtra("stu", mStudent);
      setResult(RESULT_SET, data);
    }
  }

  /**
   * The result is set before the default back handling finishes the activity, so the caller still
   * receives it.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      setResultBeforeQuit();
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Serializable so it can travel as the 'result' extra; knowrootMap maps a subject id to its
   * selectable textbooks.
   */
  public class Result extends BaseResult implements Serializable {
    ArrayList<Tsubject> subjectList;
    HashMap<Integer, ArrayList<Tknownode>> knowrootMap;
  }
}
