package com.gartaro.school.common.model.data;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Serializable record with school, student, stuwork, subject, question and qset ids, answer and
 * check strings, a score, a realspan, and creation and update times.
 */
public class Tquesback implements Serializable {

    /**
     * Every field is a boxed Integer, String or Timestamp, so an unset value stays null rather
     * than 0.
     */
    public Integer quesbackId;

    public Integer schoolId;

    public Integer studentId;

    public Integer stuworkId;

    public Integer subjectId;

    public Integer questionId;

    public Integer qsetId;

    public String quesbackAnswer;

    public String quesbackCheck;

    public Integer quesbackScore;

    public Integer quesbackRealspan;

    public Timestamp quesbackCtime;

    public Timestamp quesbackUptime;

}
