/*
 * ActiveAndroid model tying a student id to a question id, with type and status codes and a
 * creation time.
 */
package com.gartaro.school.common.model.data;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tcollection extends Model{

	public Integer collectionId;

	public Integer studentId;

	public Integer questionId;

	public Integer collectionType;

	public Timestamp collectionCtime;

	public Integer collectionStatus;

}
