/*
 * ActiveAndroid model with stuwork, school, arrange, subject, student and work ids, a worktype and
 * status code, a name, score, realspan, avgdiff, and creation and update times.
 */
package com.gartaro.school.common.model.data;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tstuwork extends Model{

	public Integer stuworkId;

    public Integer schoolId;

    public Integer arrangeId;

    public Integer subjectId;

    public Integer studentId;

    public Integer workId;

    public Integer stuworkWorktype;

    public Timestamp stuworkCtime;

    public Timestamp stuworkUptime;

    public String stuworkName;

    public Integer stuworkStatus;

    public Integer stuworkScore;

    public Integer stuworkRealspan;

    public Integer stuworkAvgdiff;

}
