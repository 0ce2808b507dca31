/*
 * Shows a summary of a finished question set from two fragment arguments: the result, holding
 * per-question answers and knowledge rates, and the question list. onCreate reads both.
 * onCreateView binds the views and then fills the average difficulty, the correct/total counts,
 * the answer-sheet grid and the knowledge-rate grid. Answers are matched to questions by question
 * id. The answer-sheet grid reports taps to an optional listener that the host sets through
 * setOnAnswerSheetItemClickLisetner.
 */
package com.gartaro.school.common.questions.analysis;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartaro.school.R;
import com.gartaro.school.common.model.extra.QuesbackObj;
import com.gartaro.school.common.model.extra.QuestionObj;
import com.gartaro.school.common.personal.model.DiffRate;
import com.gartaro.school.common.questions.QuesBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class AnalysisFragment extends Fragment {

    @InjectView(R.id.qset_correct) public TextView mCorrectTv;//正确个数
    @InjectView(R.id.qset_counts) public TextView mTotalTv;//总题目个数
    @InjectView(R.id.qset_diff)   public TextView mDiffTv;//平均难度
    @InjectView(R.id.qset_sheet)  public GridView mAnswerSheet;//答题卡
    @InjectView(R.id.qset_rate)   public GridView mKnowledgeRate;//知识点-正确率
    /**
     * Read from the arguments in onCreate; every setter below reads these, so they must be set
     * before onCreateView runs.
     */
    private QuesBack.Result mResult;
    private ArrayList<QuestionObj> mQuestionList;
    private OnAnswerSheetItemClickLisetner mOnAnswerSheetItemClickLisetner;

    /**
     * Expects arguments under the keys "qset_result" and "questions"; both are cast without
     * checks.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        mResult = (QuesBack.Result) bd.getSerializable("qset_result");
        mQuestionList = (ArrayList<QuestionObj>) bd.getSerializable("questions");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.qset_analysis_fragment, container, false);
        // Binding has to come before the set* calls, because they write into the injected views.
        ButterKnife.inject(this, v);

        setDiffText();
        setAmountText();
        setAnswerSheet();
        setKnowledgeRates();

        return v;
    }

    @Deprecated
    private void setChart() {
    }
    /**
     * Groups answered questions by their difficulty, counting each answer in qtotal and each
     * positive score in okcount. Answers whose question is missing (-1) or whose difficulty is 0
     * or less are skipped. Example: answers to questions of difficulty 2, 2 and 3 scoring 5, 0 and
     * 1 give DiffRate(2) with 1 of 2 correct and DiffRate(3) with 1 of 1. The set is ordered by
     * DiffRate's natural ordering.
     */
    private TreeSet<DiffRate> getMyDiffRate() {
        HashMap<Integer, DiffRate> maps = new HashMap<>();
        List<QuesbackObj> resList = mResult.quesbackList;
        for (QuesbackObj qb : resList) {
            int diff = getDiffByQuestionId(qb.getQuestionId());
            if (diff > 0) {
                DiffRate rate = maps.get(diff);
                if (rate == null) {
                    rate = new DiffRate(diff);
                    maps.put(diff, rate);
                }
                rate.qtotal++;
                if (qb.getQuesbackScore() > 0) rate.okcount++;
            }
        }
        TreeSet<DiffRate> set = new TreeSet<>();
        for (DiffRate value : maps.values()) {  set.add(value);  }
        return set;
    }
    /**
     * Linear search returning the first match's difficulty, or -1 when no question has this id.
     */
    private int getDiffByQuestionId(int questionId) {
        for (QuestionObj ques : mQuestionList) {
            if (ques.questionId == questionId) return ques.questionDiff;
        }
        return -1;
    }

    private void setKnowledgeRates() {
        mKnowledgeRate.setAdapter(new KnowledgeRateAdapter(getActivity(), mResult.knowRateList));
    }
    private void setAnswerSheet() {
        mAnswerSheet.setAdapter(new AnswerSheetAdapter(getActivity(), mResult.quesbackList, mQuestionList));
        // The position is an index into mQuestionList, because AnswerSheetAdapter lays out one
        // cell per question in list order.
        mAnswerSheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnAnswerSheetItemClickLisetner != null) {
                    mOnAnswerSheetItemClickLisetner.onAnswerSheetItemClick(position);
                }
            }
        });
    }

    public void setOnAnswerSheetItemClickLisetner(OnAnswerSheetItemClickLisetner l) {
        mOnAnswerSheetItemClickLisetner = l;
    }
    /**
     * Integer division truncates the average, so difficulties 3, 4 and 4 give 11 / 3 = 3. A null
     * or empty list leaves the text as inflated.
     */
    private void setDiffText() {
        if (mQuestionList != null) {
            int diff = 0;
            for (QuestionObj ques : mQuestionList) {
                diff += ques.questionDiff;
            }
            if (mQuestionList.size()!=0) {
                int diffAvrg = diff / mQuestionList.size();
                mDiffTv.setText(String.format(getResources().getString(R.string.qset_diff), diffAvrg));
            }
        }
    }
    /**
     * Total is the question count. Correct counts, for each question, every answer with that
     * question's id and a positive score, so a question with two such answers adds 2. Example:
     * three questions scored 2, 0 and unanswered give 1 correct of 3.
     */
    private void setAmountText() {
        int okCounts = 0;
        int total = 0;
        List<QuesbackObj> quesbacks = mResult.quesbackList;
        for (QuestionObj item : mQuestionList) {
            for (QuesbackObj qb : quesbacks) {
                if (qb.getQuestionId() == item.questionId) {
                    if (qb.getQuesbackScore() > 0) okCounts++;
                }
            }
            total++;
        }
        mCorrectTv.setText("" + okCounts);
        mTotalTv.setText(String.format(getResources().getString(R.string.qset_counts), total));
    }

    public interface OnAnswerSheetItemClickLisetner {
        void onAnswerSheetItemClick(int position);
    }
}
