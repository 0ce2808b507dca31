/*
 * Drives a challenge setup screen. For the chosen subject it fills a group of question-type check
 * boxes, remembers the chosen knowledge ids, and when start is pressed packs subject, student,
 * checked type ids and difficulty into a serializable Request. That Request is passed as an Intent
 * extra to ChallengeActivity. onSubjectSelect and onKnowledgeSelected should run before the button
 * is pressed, because the click reads mSubjectId, mRootId and mKnowledgeIds as they stand at that
 * moment. mQuestionType maps each box's trimmed label back to its type id, so the boxes and that
 * map are rebuilt together. A row of colored cells, one per difficulty bucket, can be shaded from
 * per-difficulty counts held in mTKNDMap.
 */
package com.gartaro.school.common.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.gartaro.school.R;
import com.gartaro.school.common.AccountProvider;
import com.gartaro.school.common.SelectionPref;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.extra.QuestionObj;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.source.Tknownodediffcount;
import com.gartaro.school.common.model.source.Tquestype;
import com.gartaro.school.common.model.user.Rareaqtype;
import com.gartaro.school.common.model.user.Rschqtype;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.questions.challenge.ChallengeActivity;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ToastProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

public class ChallengeProvider {
    private final String TAG = "ChallengeProvider";

    private Context mContext;
    private LoginResult mAccountInfo;
    private AccountProvider.OnAccountUpdateListener mOnAccountUpdateListener;
    private SelectionPref mPref;

    private ViewGroup mCheckBoxGroup;
    private SeekBar mDiffSeekBar;
    private ViewGroup mThermodynamicView;

    private String mKnowledgeIds;

    /**
     * Maps a trimmed check-box label to its question type id. It is filled in onSubjectSelect and
     * read by getQuestypeIds. Two types with the same trimmed name share one entry, and the later
     * id wins.
     */
    private HashMap<String, Integer> mQuestionType = new HashMap<>();
    /**
     * Color resources for heat grades 0..9. A grade indexes this array and is capped at its last
     * entry.
     */
    private final int[] THERMS = new int[]{R.color.th_0, R.color.th_1,
            R.color.th_2, R.color.th_3, R.color.th_4, R.color.th_5, R.color.th_6, R.color.th_7
            , R.color.th_8, R.color.th_9};

    /**
     * Knowledge node id to its per-difficulty count records, each set kept in the element's
     * natural order.
     */
    private HashMap<Integer, TreeSet<Tknownodediffcount>> mTKNDMap = new HashMap<>();

    /**
     * Ids of the question types whose boxes are checked, kept in ascending order.
     */
    private TreeSet<Integer> mSelectedQuesTypes = new TreeSet<>();
    private int mSubjectId;
    private int mRootId;
    private int mKnownodeId;
    /**
     * Number of difficulty buckets, each ten points wide, together covering difficulty 1..100.
     */
    private final int DIFF_AMOUNT = 10;

    public static class Result extends BaseResult {
        public Tstuacct stuacct;
        public QuestionObj question;
    }

    private class KNDCResult extends BaseResult {
        public TreeSet<Tknownodediffcount> kndcList;
    }

    /**
     * Binds the views of the inflated layout and restores the last saved seek-bar position. The
     * fragment must already be attached, since its activity becomes mContext; the click listener
     * keeps the fragment so it can start the next screen.
     */
    public ChallengeProvider(Fragment fragment, View view, LoginResult accountInfo) {
        mContext = fragment.getActivity();
        mAccountInfo = accountInfo;
        mPref = new SelectionPref(mContext);

        mCheckBoxGroup = (ViewGroup) view.findViewById(R.id.challenge_type_group);
        mDiffSeekBar = (SeekBar) view.findViewById(R.id.challenge_diff_seek_bar);
        mDiffSeekBar.setProgress(mPref.getChallengeDiff());
        mThermodynamicView = (ViewGroup) view.findViewById(R.id.challenge_thermodynamic);

        Button btn = (Button) view.findViewById(R.id.challenge_start);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw seek position is saved rather than the mapped difficulty, so setProgress
                // in the constructor restores the same thumb position next time.
                int diff = mDiffSeekBar.getProgress();
                mPref.setChallengeDiff(diff);
                // seek bar progress 0..9 maps to difficulty 10..100
                diff = (diff + 1) * 10;

                // An empty string means no box is checked, and starting is refused with a toast.
                String questypeIds = getQuestypeIds();
                if (questypeIds.equals("")) {
                    ToastProvider.toast(mContext, R.string.personal_study_no_type_selected);
                } else {
                    // mKnowledgeIds is still null here if onKnowledgeSelected has not run. The
                    // student and class ids come from the login result, so its student must be
                    // set.
                    Request request = new Request(mKnowledgeIds, mSubjectId, mAccountInfo
                            .student.studentId, questypeIds, diff);

                    Intent intent = new Intent(mContext, ChallengeActivity.class);
                    intent.putExtra(EXTRA_REQUEST, request);
                    intent.putExtra(EXTRA_ACCOUNT, mAccountInfo.stuacct);
                    intent.putExtra(EXTRA_ROOT_ID, mRootId);
                    intent.putExtra(EXTRA_CLASS_ID, mAccountInfo.student.classId);
                    fragment.startActivity(intent);
                }
            }
        });
    }

    public void setOnAccountUpdateListener(AccountProvider.OnAccountUpdateListener listener) {
        mOnAccountUpdateListener = listener;
    }

    /**
     * Builds a comma-separated list of the checked boxes' ids in view order. For example, boxes
     * for types 3 and 7 give "3,7," which is trimmed to "3,7". Each label is looked up in
     * mQuestionType, so every checked box's trimmed text must have been registered there by
     * onSubjectSelect.
     */
    private String getQuestypeIds() {
        String ids = "";
        int count = mCheckBoxGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mCheckBoxGroup.getChildAt(i);
            // Children that are not check boxes are skipped.
            if (view instanceof CheckBox) {
                CheckBox box = (CheckBox) view;
                if (box.isChecked()) {
                    String word = box.getText().toString().trim();
                    int id = mQuestionType.get(word);
                    ids += id + ",";
                }
            }
        }

        // Drops the trailing comma; an empty result stays empty.
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Intent extra keys under which the start button stores the request, account, root id and
     * class id.
     */
    public static final String EXTRA_REQUEST = "request";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_ROOT_ID = "rootId";
    public static final String EXTRA_CLASS_ID = "classId";

    /**
     * Serializable so it can travel as an Intent extra. questionIds holds ids, each followed by a
     * comma.
     */
    public static class Request implements Serializable {
        public boolean jumpQues = false;
        public String questionIds = "";
        public String knowledgeIds;
        public int subjectId;
        public int studentId;
        public String questypeIds;
        public int diff;

        public Request(String knowledgeIds, int subjectId, int studentId, String
                questypeIds, int diff) {
            this.knowledgeIds = knowledgeIds;
            this.subjectId = subjectId;
            this.studentId = studentId;
            this.questypeIds = questypeIds;
            this.diff = diff;

            // Seeds questionIds so a new request holds "0,"; a later addQuestionId(12) makes it
            // "0,12,".
            addQuestionId(0);
        }

        /**
         * Appends without checking for duplicates and keeps the trailing comma.
         */
        public void addQuestionId(int id) {
            questionIds = questionIds + id + ",";
        }
    }

    /**
     * Rebuilds the check-box group for a subject. The subject's types from questypeMap are
     * filtered through the school list when studentTowho is 1, or through the area list otherwise,
     * and kept in that list's order. Ids absent from the subject are dropped. Returns with the
     * group empty when the map or the subject's list is null.
     */
    public void onSubjectSelect(int subjectId, int rootId) {
        mSubjectId = subjectId;
        mRootId = rootId;
        // Views and label map are cleared together, so a label from the previous subject cannot
        // resolve to one of its ids.
        mCheckBoxGroup.removeAllViews();
        mQuestionType.clear();

        if (mAccountInfo.questypeMap == null) {
            Debuger.log(TAG, "mAccountInfo.questypeMap null");
            return;
        }

        final ArrayList<Tquestype> list = new ArrayList<>();
        ArrayList<Tquestype> questypes = mAccountInfo.questypeMap.get(mSubjectId);
        if (questypes == null) return;
        // Indexing by id makes each school or area entry a direct lookup; a duplicate id keeps the
        // last type.
        HashMap<Integer, Tquestype> questypeMap = new HashMap<>();
        for (Tquestype qt : questypes) {
            questypeMap.put(qt.questypeId, qt);
        }

        if (mAccountInfo.student.studentTowho == 1) {
            ArrayList<Rschqtype> schqtypes = mAccountInfo.schqtypeList;
            if (schqtypes != null) {
                for (Rschqtype r : schqtypes) {
                    Tquestype qt = questypeMap.get(r.questypeId);
                    if (qt != null) {
                        list.add(qt);
                    }
                }
            }
        } else {
            ArrayList<Rareaqtype> areaqtypes = mAccountInfo.areaqtypeList;
            if (areaqtypes != null) {
                for (Rareaqtype r : areaqtypes) {
                    Tquestype qt = questypeMap.get(r.questypeId);
                    if (qt != null) {
                        list.add(qt);
                    }
                }
            }
        }

        if (list == null) {
            Debuger.log(TAG, "question type null, under subject:" + subjectId);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        int index = 0;
        for (final Tquestype type : list) {
            String typeName = type.questypeName.trim();
            mQuestionType.put(typeName, type.questypeId);

            final CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.view_question_type,
                    mCheckBoxGroup, false);
            checkBox.setText(typeName);

            // The listener is attached before setChecked, so the first box's initial check also
            // reaches onQuestionTypeSelectChanged and enters mSelectedQuesTypes.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onQuestionTypeSelectChanged(type.questypeId, isChecked);
                }
            });

            // Only the first box starts checked, so a new subject with any types begins with one
            // type selected.
            if (index == 0) {
                checkBox.setChecked(true);
            }

            mCheckBoxGroup.addView(checkBox);
            index++;
        }
    }

    /**
     * Stores the ids string exactly as the tree produces it; it is read only when start is
     * pressed.
     */
    public void onKnowledgeSelected(KnownodeTree knownodeTree) {
        mKnowledgeIds = knownodeTree.getKnowledgeIds();

        Debuger.log(TAG, "knowledgeIds:" + mKnowledgeIds);
    }

    /**
     * Groups records by knowledge node id and creates a set the first time a node is seen. A
     * record that compares equal to one already in its set is not added again.
     */
    private void putTKNDListIntoMap(TreeSet<Tknownodediffcount> list) {
        for (Tknownodediffcount kndc : list) {
            TreeSet<Tknownodediffcount> tm = mTKNDMap.get(kndc.knownodeId);
            if (tm == null) {
                tm = new TreeSet<>();
                mTKNDMap.put(kndc.knownodeId, tm);
            }
            tm.add(kndc);
        }
    }

    /**
     * Keeps mSelectedQuesTypes in step with the boxes. It then gathers the current node's records:
     * all of them when nothing is checked, otherwise the union of getTKND over each checked type.
     */
    private void onQuestionTypeSelectChanged(int questypeId, boolean isChecked) {
        if (isChecked) {
            mSelectedQuesTypes.add(questypeId);
        } else {
            mSelectedQuesTypes.remove(questypeId);
        }

        TreeSet<Tknownodediffcount> list;
        if (mSelectedQuesTypes.size() == 0) {
            list = mTKNDMap.get(mKnownodeId);
        } else {
            list = new TreeSet<>();
            for (Integer i : mSelectedQuesTypes) {
                list.addAll(getTKND(i));
            }
        }
    }

    /**
     * Filters the current node's records to one question type. When the node has no records it
     * returns an empty set, not null.
     */
    public TreeSet<Tknownodediffcount> getTKND(int quesTypeId) {
        TreeSet<Tknownodediffcount> list = mTKNDMap.get(mKnownodeId);
        TreeSet<Tknownodediffcount> re = new TreeSet<>();
        if (list != null) {
            for (Tknownodediffcount kndc : list) {
                if (kndc.questypeId == quesTypeId) {
                    re.add(kndc);
                }
            }
        }
        return re;
    }

    /**
     * Makes a 1-pixel-wide, full-height white spacer placed on each side of a heat cell.
     */
    private View getBlankView() {
        View view = new View(mContext, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        return view;
    }

    /**
     * Makes one full-height cell of the given width, colored by grade. Grades above 9 are clamped
     * to the last color.
     */
    private View getThermodynamicView(int width, int grade) {
        if (grade > THERMS.length - 1) grade = THERMS.length - 1;
        ImageView imageView = new ImageView(mContext, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup
                .LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        int color = mContext.getResources().getColor(THERMS[grade]);
        imageView.setBackgroundColor(color);
        return imageView;
    }

    /**
     * Each bucket adds three children (spacer, cell, spacer), so ten buckets give 30 children.
     */
    private void addViewToThermodynamic(int width, int grade) {
        mThermodynamicView.addView(getBlankView());
        mThermodynamicView.addView(getThermodynamicView(width, grade));
        mThermodynamicView.addView(getBlankView());
    }

    /**
     * Redraws the heat row from count records in ascending difficulty. Empty buckets before a
     * record and after the last one get grade-0 cells. If the records lie within 1..100, one per
     * bucket, exactly DIFF_AMOUNT buckets are drawn.
     */
    private void updateThermodynamic(TreeSet<Tknownodediffcount> list) {
        if (list == null) {
            Debuger.log(TAG, "Tknownodediffcount null:");
        } else {
            if (list.size() == 0) {
                Debuger.log(TAG, "Tknownodediffcount 0:");
            }
            for (Tknownodediffcount item : list) {
                Debuger.log(TAG, "list:" + item.difficult + "," + item.count);
            }
            // Each bucket gets a tenth of the inner width less 20 pixels. For example, a width of
            // 740 with 10 padding on each side gives (740-20-20)/10 = 70. The width is read at
            // call time, so before layout it is 0.
            int width = (mThermodynamicView.getWidth() - mThermodynamicView.getPaddingLeft()
                    - mThermodynamicView.getPaddingRight() - 20) / DIFF_AMOUNT;
            mThermodynamicView.removeAllViews();
            int i = 0;
            for (Tknownodediffcount term : list) {
                // difficulty bucket (1..10), filling skipped buckets with empty cells
                int diff = term.difficult / 10 + (term.difficult % 10 == 0 ? 0 : 1);
                // Example: difficult 35 falls in bucket 4; with i at 1 the gap is 2, so buckets 2
                // and 3 get empty cells first.
                int gap = diff - (i + 1);
                for (int j = gap; j > 0; j--) {
                    addViewToThermodynamic(width, 0);
                    Debuger.log(TAG, "add:" + i + ", 0");
                    i++;
                }

                // Grade is the count in tens: counts 0..9 give 0, 47 gives 4, and anything from 90
                // up gives 9.
                int grade = term.count / 10;
                grade = Math.min(grade, THERMS.length - 1);
                addViewToThermodynamic(width, grade);
                Debuger.log(TAG, "add:" + i + "," + term.count);
                i++;
            }

            // Pads the remaining buckets up to DIFF_AMOUNT; adds nothing once i has reached it.
            for (int j = i; j < DIFF_AMOUNT; j++) {
                addViewToThermodynamic(width, 0);
                Debuger.log(TAG, "add:" + j + ", 0");
            }
            mThermodynamicView.invalidate();
        }
    }
}
