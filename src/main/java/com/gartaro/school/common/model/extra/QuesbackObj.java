/*
 * Holds one student's answer to a question as a serializable model. The three constructors copy
 * the subject, question, school and student ids, either from explicit values or from a
 * QuestionObj. They set the question-set id only when one is passed, and leave the score null.
 * QuesbackAnswer and QuesbackCheck hang off the answer; each keeps a per-sub-question list of
 * SmallQuesbackAnswer or SmallQuesbackCheck entries next to its own arrays. Request turns a whole
 * answer into a JSON string beside ids and a time value, and Result returns an answer with a
 * Tstuacct on top of the BaseResult fields.
 */
package com.gartaro.school.common.model.extra;

import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.financial.Tstuacct;

import framework.utils.GsonGenerator;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 答案类
 */
public class QuesbackObj implements Serializable{

    /**
     * Stays 0 from every constructor; only setQuesbackId fills it.
     */
    private int quesbackId;
    private int subjectId;
    private int questionId;
    private int studentId;
    /**
     * Neither timestamp is set by a constructor, so both read null until setQuesbackCtime or
     * setQuesbackUptime runs.
     */
    private Timestamp quesbackCtime;
    private QuesbackAnswer quesbackAnswer;
    private QuesbackCheck quesbackCheck;
    /**
     * Reads 0 when the two-argument QuestionObj constructor is used, since only the other two
     * constructors assign it.
     */
    private int qsetId;
    /**
     * No constructor sets stuworkId or quesbackRealspan, so both read 0 until their setters run.
     */
    private int stuworkId;
    private int schoolId;
    private int quesbackRealspan;
    /**
     * Boxed so that null can mean no score yet. The setter takes an int, so once any score is
     * stored, this class offers no way to set the field back to null.
     */
    private Integer quesbackScore;
    private Timestamp quesbackUptime;


    /**
     * The order is questionId before subjectId; both are int, so swapped arguments compile without
     * complaint.
     */
    public QuesbackObj(
            int questionId,
            int subjectId,
            int schoolId,
            int studentId,
            int qsetId){
        this.subjectId=subjectId;
        this.questionId=questionId;
        this.schoolId=schoolId;
        this.studentId=studentId;
        this.qsetId=qsetId;
        this.quesbackScore=null;
    }

    //单个题目，不设置qsetId
    public QuesbackObj(QuestionObj question,int studentId){
        // Reads the ids straight from the question's fields, so a null question throws
        // NullPointerException here.
        this.subjectId=question.subjectId;
        this.questionId=question.questionId;
        this.schoolId=question.schoolId;
        this.studentId=studentId;
        this.quesbackScore=null;
    }

    //集合中的每个部分
    public QuesbackObj(QuestionObj question,int studentId,int qsetId){
        // Delegates so the id copying lives in one place, then adds the set id; the this() call
        // has to be the first statement.
        this(question,studentId);
        this.qsetId=qsetId;
    }

    public QuesbackCheck getQuesbackCheck() {
        return quesbackCheck;
    }

    public void setQuesbackCheck(QuesbackCheck quesbackCheck) {
        this.quesbackCheck = quesbackCheck;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getQuesbackId() {
        return quesbackId;
    }

    public void setQuesbackId(int quesbackId) {
        this.quesbackId = quesbackId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public Timestamp getQuesbackCtime() {
        return quesbackCtime;
    }

    public void setQuesbackCtime(Timestamp quesbackCtime) {
        this.quesbackCtime = quesbackCtime;
    }

    public int getQsetId() {
        return qsetId;
    }

    public void setQsetId(int qsetId) {
        this.qsetId = qsetId;
    }

    public int getStuworkId() {
        return stuworkId;
    }

    public void setStuworkId(int stuworkId) {
        this.stuworkId = stuworkId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public Timestamp getQuesbackUptime() {
        return quesbackUptime;
    }

    public void setQuesbackUptime(Timestamp quesbackUptime) {
        this.quesbackUptime = quesbackUptime;
    }

    public int getQuesbackRealspan() {
        return quesbackRealspan;
    }

    public void setQuesbackRealspan(int quesbackRealspan) {
        this.quesbackRealspan = quesbackRealspan;
    }

    public QuesbackAnswer getQuesbackAnswer() {
        return quesbackAnswer;
    }

    public void setQuesbackAnswer(QuesbackAnswer quesbackAnswer) {
        this.quesbackAnswer = quesbackAnswer;
    }

    /**
     * The constructors leave the score null until the answer is graded; an ungraded answer reads
     * -1, like one that waits for the teacher's check.
     */
    public int getQuesbackScore() {
        // Only the non-null branch unboxes, so this never throws; a stored score of -1 reads the
        // same as no score. Example: null gives -1, 8 gives 8.
        return quesbackScore == null ? -1 : quesbackScore;
    }

    public void setQuesbackScore(int quesbackScore) {
        this.quesbackScore = quesbackScore;
    }

    /**
     * 批改对象下的答案对象，包含quesbackChans,quesbackAnsimg,sQuesbackAnswerList
     */
    public static class QuesbackAnswer implements Serializable{
        /**
         * Kept as references: the getters return these arrays themselves, so changes a caller
         * makes to them show in this answer.
         */
        private int[] quesbackChans;
        private String[] quesbackAnsimg;
        /**
         * Index i holds the sub-answer for position i; entries can be null where
         * addSmallQuesbackAnswer padded over skipped positions.
         */
        private List<SmallQuesbackAnswer> sQuesbackAnswerList;

        public String[] getQuesbackAnsimg() {
            return quesbackAnsimg;
        }

        public void setQuesbackAnsimg(String[] quesbackAnsimg) {
            this.quesbackAnsimg = quesbackAnsimg;
        }

        public int[] getQuesbackChans() {
            return quesbackChans;
        }

        public void setQuesbackChans(int[] quesbackChans) {
            this.quesbackChans = quesbackChans;
        }

        public List<SmallQuesbackAnswer> getsQuesbackAnswerList() {
            return sQuesbackAnswerList;
        }

        public void setsQuesbackAnswerList(List<SmallQuesbackAnswer> sQuesbackAnswerList) {
            this.sQuesbackAnswerList = sQuesbackAnswerList;
        }

        /**
         * Replaces the sub-answer at position; the list is created on first use and padded with
         * nulls up to position. A negative position throws IndexOutOfBoundsException.
         */
        public void addSmallQuesbackAnswer(int position,int[] arr){
            if(sQuesbackAnswerList == null){
                sQuesbackAnswerList = new ArrayList<SmallQuesbackAnswer>();
            }
            // Example: with size 1 and position 3, the loop adds nulls at 1 and 2, making size 3,
            // so the next check appends at index 3.
            while(sQuesbackAnswerList.size() < position){
                sQuesbackAnswerList.add(null);
            }
            // After padding, size is at least position, so equality means appending at the end. A
            // smaller position, such as 0 with size 3, replaces that entry through set.
            if(position >= sQuesbackAnswerList.size()){
                sQuesbackAnswerList.add(new SmallQuesbackAnswer(arr));
            }else{
                sQuesbackAnswerList.set(position,new SmallQuesbackAnswer(arr));
            }
        }

    }

    /**
     * 小题答案
     */
    public static class SmallQuesbackAnswer implements Serializable{
        private int[] quesbackChans;
        private String[] quesbackAnsimg;

        /**
         * Stores the caller's array, not a copy; quesbackAnsimg stays null until setQuesbackAnsimg
         * runs.
         */
        public SmallQuesbackAnswer(int[] chans){
            this.quesbackChans = chans;
        }

        public String[] getQuesbackAnsimg() {
            return quesbackAnsimg;
        }

        public void setQuesbackAnsimg(String[] quesbackAnsimg) {
            this.quesbackAnsimg = quesbackAnsimg;
        }

        public int[] getQuesbackChans() {
            return quesbackChans;
        }

        public void setQuesbackChans(int[] quesbackChans) {
            this.quesbackChans = quesbackChans;
        }
    }

    /**
     * 题目批改的对象，包含quesbackTChkimg，quesbackSChkimg，sQuesbackCheckList
     */
    public static class QuesbackCheck implements Serializable{
        private String[] quesbackTChkimg;
        private String[] quesbackSChkimg;
        /**
         * One SmallQuesbackCheck per sub-question; no method here fills it, so it is null until
         * setsQuesbackCheckList runs.
         */
        private List<SmallQuesbackCheck> sQuesbackCheckList;

        public String[] getQuesbackTChkimg() {
            return quesbackTChkimg;
        }

        public void setQuesbackTChkimg(String[] quesbackTChkimg) {
            this.quesbackTChkimg = quesbackTChkimg;
        }

        public String[] getQuesbackSChkimg() {
            return quesbackSChkimg;
        }

        public void setQuesbackSChkimg(String[] quesbackSChkimg) {
            this.quesbackSChkimg = quesbackSChkimg;
        }

        public List<SmallQuesbackCheck> getsQuesbackCheckList() {
            return sQuesbackCheckList;
        }

        public void setsQuesbackCheckList(List<SmallQuesbackCheck> sQuesbackCheckList) {
            this.sQuesbackCheckList = sQuesbackCheckList;
        }
    }

    /**
     *  小题批阅
     */
    public static class SmallQuesbackCheck implements Serializable{
        private String[] quesbackTChkimg;
        private String[] quesbackSChkimg;
        /**
         * A primitive int, so an unset sub-score reads 0, unlike the outer quesbackScore, which
         * reads -1 when unset.
         */
        private int quesbackScore;

        public String[] getQuesbackTChkimg() {
            return quesbackTChkimg;
        }

        public void setQuesbackTChkimg(String[] quesbackTChkimg) {
            this.quesbackTChkimg = quesbackTChkimg;
        }

        public String[] getQuesbackSChkimg() {
            return quesbackSChkimg;
        }

        public void setQuesbackSChkimg(String[] quesbackSChkimg) {
            this.quesbackSChkimg = quesbackSChkimg;
        }

        public int getQuesbackScore() {
            return quesbackScore;
        }

        public void setQuesbackScore(int quesbackScore) {
            this.quesbackScore = quesbackScore;
        }
    }

    /**
     * Public mutable fields with no accessors; the answer travels as text in data rather than as
     * an object.
     */
    public static class Request {
        public int rootId;
        public int subjectId;
        public int studentId;
        public String data;
        public int doTime;

        public Request(int rootId, int subjectId, int studentId, QuesbackObj obj, int doTime) {
            this.rootId = rootId;
            this.subjectId = subjectId;
            this.studentId = studentId;
            // Serializes obj when the Request is built, with the Gson from
            // GsonGenerator.generate(), so later changes to obj do not reach data.
            this.data = GsonGenerator.generate().toJson(obj);
            this.doTime = doTime;
        }
    }

    /**
     * BaseResult fields plus the answer and a Tstuacct. Both are public fields with no defaults,
     * so they are null unless filled.
     */
    public static class Result extends BaseResult {
       public QuesbackObj quesback;
       public Tstuacct stuacct;
    }

}
