/*
 * ActiveAndroid model holding a score with student, teacher, coursenode and school ids and a
 * creation time.
 */
package com.gartaro.school.common.model.data;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tcoursescore extends Model{

	public Integer coursescoreId;

	public Integer schoolId;

	public Integer studentId;

	public Integer teacherId;

	public Integer coursenodeId;

	public Integer coursescoreScore;

	public Timestamp coursescoreCtime;

}
