/*
 * ActiveAndroid Model for a school record with sequence, name, creation and update Timestamps, and
 * a status, all nullable.
 */
package com.gartaro.school.common.model.user;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tschool extends Model {
	public Integer schoolId ;
	public Integer schoolSeq ;
	public String schoolName ;
	public Timestamp schoolCtime ;
	public Timestamp schoolUptime ;
	public Integer schoolStatus ;
}
