package com.gartaro.school.common.questions.analysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.model.extra.QuesbackObj;
import com.gartaro.school.common.model.extra.QuestionObj;

import java.util.List;

/**
 * Lays out one answer-sheet cell per question, numbered from 1 and coloured by the matching
 * answer's score. Each cell's answer is found by question id in the answer list. Recycled cells
 * keep their number TextView as the view tag. A null question list shows no cells.
 */
public class AnswerSheetAdapter extends BaseAdapter {

    private Context mContext;
    private List<QuestionObj> mQuestionList;
    private List<QuesbackObj> mQuesbackList;

    public AnswerSheetAdapter(Context context, List<QuesbackObj> back, List<QuestionObj> questions) {
        mContext = context;
        mQuesbackList = back;
        mQuestionList = questions;
    }

    @Override
    public int getCount() {
        return mQuestionList == null ? 0 : mQuestionList.size();
    }

    @Override
    public QuestionObj getItem(int position) {
        return mQuestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers get nothing useful from the id and use the position
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TextView numTv;
        // The tag holds the number TextView, so recycled cells skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.qset_sheet_grid, parent, false);
            numTv = (TextView) view.findViewById(R.id.qset_sheet_item_tv);
            view.setTag(numTv);
        } else {
            numTv = (TextView) view.getTag();
        }

        QuestionObj question = getItem(position);
        QuesbackObj qb = getQuesBack(question.questionId);

        // No answer and a negative score both show as empty; a score above 0 shows as right, and
        // exactly 0 as wrong.
        if (qb == null) {
            view.setBackgroundResource(R.drawable.btn_answersheet_empty);
        } else {
            if (qb.getQuesbackScore() > 0) {
                view.setBackgroundResource(R.drawable.btn_answersheet_right);
            } else if (qb.getQuesbackScore() == 0) {
                view.setBackgroundResource(R.drawable.btn_answersheet_wrong);
            } else {
                view.setBackgroundResource(R.drawable.btn_answersheet_empty);
            }
        }
        // Positions start at 0, but the labels start at 1.
        numTv.setText(position + 1 + "");
        return view;
    }

    /**
     * Returns the first answer with this question id, or null if the question was not answered.
     */
    private QuesbackObj getQuesBack(int questionId) {
        for (QuesbackObj item : mQuesbackList) {
            if (item.getQuestionId() == questionId) {
                return item;
            }
        }
        return null;
    }
}
