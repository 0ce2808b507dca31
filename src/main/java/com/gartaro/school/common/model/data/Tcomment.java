/*
 * ActiveAndroid model holding comment text for a student and school, with a badcount, a file id
 * and creation and update times.
 */
package com.gartaro.school.common.model.data;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tcomment extends Model{

	public Integer commentId;

	public Integer schoolId;

	public Integer studentId;

	public String commentContent;

	public Integer commentBadcount;

	public Timestamp commentCtime;

	public Timestamp commentUptime;

    public Integer fileId;
}
