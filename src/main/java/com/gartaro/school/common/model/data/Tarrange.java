/*
 * ActiveAndroid model with arrangeId, school, subject, work and clagrp ids, worktype, clagrptype
 * and status codes, and creation and update times.
 */
package com.gartaro.school.common.model.data;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tarrange extends Model{

	public Integer arrangeId;

	public Integer schoolId;

	public Integer subjectId;

	public Integer workId;

	public Integer arrangeWorktype;

	public Integer arrangeClagrptype;

	public Integer clagrpId;

	public Integer arrangeStatus;

	public Timestamp arrangeCtime;

	public Timestamp arrangeUptime;

}
