/*
 * Models a question: QuestionObj adds a display index, a QuestionInfo and a QuestionContent to the
 * fields inherited from Tquestion. QuestionInfo holds tag and knowledge ids and names plus an
 * uploader name. QuestionContent holds the text, answer, analysis, comment and option arrays, plus
 * a list of SmallQuestion entries for composite questions. SmallQuestion flattens content, info
 * and per-question metadata into one object, so a sub-question carries its own tags and counters.
 * Every type here only holds boxed values, arrays and lists, so unset parts read null and no
 * method checks or derives anything.
 */
package com.gartaro.school.common.model.extra;

import com.gartaro.school.common.model.source.Tquestion;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * 题目类
 */

public class QuestionObj extends Tquestion implements Serializable {
    /**
     * Boxed, so null means no position was assigned; nothing here sets it, so any order must come
     * from callers.
     */
    private Integer index;
    private QuestionInfo questionInfo;
    /**
     * Both nested holders start null, so a chain such as getQuestionContent().getQuestionAnswer()
     * needs a null check first.
     */
    private QuestionContent questionContent;

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * Returns the QuestionContent holder, whereas QuestionContent.getQuestionContent() returns the
     * text string of the same name.
     */
    public QuestionContent getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(QuestionContent questionContent) {
        this.questionContent = questionContent;
    }

    public QuestionInfo getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }

    /**
     * 题目对象下的信息对象，包含tagIds,knowledgeIds,knowledgeNames,tagNames,uploaderName
     */
    public static class QuestionInfo implements Serializable {
        /**
         * No check ties tagIds to tagNames or knowledgeIds to knowledgeNames, so their lengths and
         * order can differ.
         */
        private Integer[] tagIds;
        private Integer[] knowledgeIds;
        private String[] knowledgeNames;
        /**
         * uploaderName appears in both QuestionInfo and SmallQuestion, and each holds its own
         * value.
         */
        private String[] tagNames;
        private String uploaderName;

        /**
         * Returns the stored array itself, so writing into it changes this object.
         */
        public Integer[] getKnowledgeIds() {
            return knowledgeIds;
        }

        public void setKnowledgeIds(Integer[] knowledgeIds) {
            this.knowledgeIds = knowledgeIds;
        }

        public String[] getKnowledgeNames() {
            return knowledgeNames;
        }

        public void setKnowledgeNames(String[] knowledgeNames) {
            this.knowledgeNames = knowledgeNames;
        }

        public Integer[] getTagIds() {
            return tagIds;
        }

        public void setTagIds(Integer[] tagIds) {
            this.tagIds = tagIds;
        }

        public String[] getTagNames() {
            return tagNames;
        }

        public void setTagNames(String[] tagNames) {
            this.tagNames = tagNames;
        }

        public String getUploaderName() {
            return uploaderName;
        }

        public void setUploaderName(String uploaderName) {
            this.uploaderName = uploaderName;
        }
    }

    /**
     * 题目对象下的内容对象，包含questionChoice,questionExoption,questionOkoption,squestionList
     */
    public static class QuestionContent implements Serializable {
        /**
         * The question text; it shares its name with the enclosing QuestionObj field that holds
         * this whole object.
         */
        private String questionContent;
        private String questionAnswer;
        private String questionAnalysis;
        private String questionComment;
        /**
         * The option arrays are kept as given; nothing here relates questionChoice indexes to
         * questionExoption or questionOkoption values.
         */
        private String[] questionChoice;
        private Integer[] questionExoption;
        private Integer[] questionOkoption;
        /**
         * The sub-question list is null until set, and nothing here creates it.
         */
        private List<SmallQuestion> squestionList;

        public String getQuestionContent() {
            return questionContent;
        }

        public void setQuestionContent(String questionContent) {
            this.questionContent = questionContent;
        }

        public String getQuestionAnswer() {
            return questionAnswer;
        }

        public void setQuestionAnswer(String questionAnswer) {
            this.questionAnswer = questionAnswer;
        }

        public String getQuestionAnalysis() {
            return questionAnalysis;
        }

        public void setQuestionAnalysis(String questionAnalysis) {
            this.questionAnalysis = questionAnalysis;
        }

        public String getQuestionComment() {
            return questionComment;
        }

        public void setQuestionComment(String questionComment) {
            this.questionComment = questionComment;
        }

        public String[] getQuestionChoice() {
            return questionChoice;
        }

        public void setQuestionChoice(String[] questionChoice) {
            this.questionChoice = questionChoice;
        }

        public Integer[] getQuestionExoption() {
            return questionExoption;
        }

        public void setQuestionExoption(Integer[] questionExoption) {
            this.questionExoption = questionExoption;
        }

        public Integer[] getQuestionOkoption() {
            return questionOkoption;
        }

        public void setQuestionOkoption(Integer[] questionOkoption) {
            this.questionOkoption = questionOkoption;
        }

        /**
         * Returns the live list, so adding to it changes this content.
         */
        public List<SmallQuestion> getSquestionList() {
            return squestionList;
        }

        /**
         * Stores the caller's list itself, not a copy.
         */
        public void setSquestionList(List<SmallQuestion> squestionList) {
            this.squestionList = squestionList;
        }
    }

    /**
     * 组合小题
     */
    public static class SmallQuestion implements Serializable {
        /**
         * The same seven content fields as QuestionContent, repeated instead of nesting a
         * QuestionContent, so a change to one set has to be made in both classes to keep them
         * matching.
         */
        private String questionContent;
        private String questionAnswer;
        private String questionAnalysis;
        private String questionComment;
        private String[] questionChoice;
        private Integer[] questionExoption;
        private Integer[] questionOkoption;
        /**
         * From here to questionStatus are metadata fields that QuestionContent lacks; all are
         * boxed, so null means unset rather than 0.
         */
        private Timestamp questionUptime;
        private Integer questypeId;
        private Integer questionExcount;
        private Timestamp questionCtime;
        private String questionFrom;
        private Integer questionDiff;
        private Integer questionRecount;
        private Integer questionOkcount;
        private Integer questionOrgtype;
        private Integer questionStatus;

        /**
         * The five QuestionInfo fields again, flattened into the sub-question instead of held in a
         * nested QuestionInfo.
         */
        private Integer[] tagIds;
        private Integer[] knowledgeIds;
        private String[] knowledgeNames;
        private String[] tagNames;
        private String uploaderName;

        public Integer[] getKnowledgeIds() {
            return knowledgeIds;
        }

        public void setKnowledgeIds(Integer[] knowledgeIds) {
            this.knowledgeIds = knowledgeIds;
        }

        public Integer[] getTagIds() {
            return tagIds;
        }

        public void setTagIds(Integer[] tagIds) {
            this.tagIds = tagIds;
        }

        public String[] getKnowledgeNames() {
            return knowledgeNames;
        }

        /**
         * Stores the array reference as given; a null argument clears the names.
         */
        public void setKnowledgeNames(String[] knowledgeNames) {
            this.knowledgeNames = knowledgeNames;
        }

        public String[] getTagNames() {
            return tagNames;
        }

        public void setTagNames(String[] tagNames) {
            this.tagNames = tagNames;
        }

        public String getUploaderName() {
            return uploaderName;
        }

        public void setUploaderName(String uploaderName) {
            this.uploaderName = uploaderName;
        }

        /**
         * Returns the sub-question's own text, not a nested object as
         * QuestionObj.getQuestionContent() does.
         */
        public String getQuestionContent() {
            return questionContent;
        }

        public void setQuestionContent(String questionContent) {
            this.questionContent = questionContent;
        }

        public String getQuestionAnswer() {
            return questionAnswer;
        }

        public void setQuestionAnswer(String questionAnswer) {
            this.questionAnswer = questionAnswer;
        }

        public String getQuestionAnalysis() {
            return questionAnalysis;
        }

        public void setQuestionAnalysis(String questionAnalysis) {
            this.questionAnalysis = questionAnalysis;
        }

        public String getQuestionComment() {
            return questionComment;
        }

        public void setQuestionComment(String questionComment) {
            this.questionComment = questionComment;
        }

        public String[] getQuestionChoice() {
            return questionChoice;
        }

        public void setQuestionChoice(String[] questionChoice) {
            this.questionChoice = questionChoice;
        }

        public Integer[] getQuestionExoption() {
            return questionExoption;
        }

        public void setQuestionExoption(Integer[] questionExoption) {
            this.questionExoption = questionExoption;
        }

        public Integer[] getQuestionOkoption() {
            return questionOkoption;
        }

        public void setQuestionOkoption(Integer[] questionOkoption) {
            this.questionOkoption = questionOkoption;
        }

        /**
         * The Timestamp reference is returned as is, and Timestamp is mutable, so a caller's
         * setTime alters this value.
         */
        public Timestamp getQuestionUptime() {
            return questionUptime;
        }

        public void setQuestionUptime(Timestamp questionUptime) {
            this.questionUptime = questionUptime;
        }

        /**
         * Returns the boxed id; comparing two of these with == compares references, so compare
         * them with equals.
         */
        public Integer getQuestypeId() {
            return questypeId;
        }

        public void setQuestypeId(Integer questypeId) {
            this.questypeId = questypeId;
        }

        /**
         * Unboxing a null counter such as this into an int throws NullPointerException.
         */
        public Integer getQuestionExcount() {
            return questionExcount;
        }

        public void setQuestionExcount(Integer questionExcount) {
            this.questionExcount = questionExcount;
        }

        public Timestamp getQuestionCtime() {
            return questionCtime;
        }

        public void setQuestionCtime(Timestamp questionCtime) {
            this.questionCtime = questionCtime;
        }

        public String getQuestionFrom() {
            return questionFrom;
        }

        public void setQuestionFrom(String questionFrom) {
            this.questionFrom = questionFrom;
        }

        public Integer getQuestionDiff() {
            return questionDiff;
        }

        public void setQuestionDiff(Integer questionDiff) {
            this.questionDiff = questionDiff;
        }

        public Integer getQuestionRecount() {
            return questionRecount;
        }

        public void setQuestionRecount(Integer questionRecount) {
            this.questionRecount = questionRecount;
        }

        public Integer getQuestionOkcount() {
            return questionOkcount;
        }

        public void setQuestionOkcount(Integer questionOkcount) {
            this.questionOkcount = questionOkcount;
        }

        public Integer getQuestionOrgtype() {
            return questionOrgtype;
        }

        public void setQuestionOrgtype(Integer questionOrgtype) {
            this.questionOrgtype = questionOrgtype;
        }

        /**
         * The last metadata field; like the rest, it is null until setQuestionStatus runs, since
         * no constructor or initializer fills it.
         */
        public Integer getQuestionStatus() {
            return questionStatus;
        }

        public void setQuestionStatus(Integer questionStatus) {
            this.questionStatus = questionStatus;
        }
    }
}
