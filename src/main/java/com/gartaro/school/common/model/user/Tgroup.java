/*
 * ActiveAndroid Model for a group tied to one teacherId, with name, sequence, creation and update
 * Timestamps, and a status.
 */
package com.gartaro.school.common.model.user;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tgroup extends Model {
	public Integer groupId ;
	public Integer teacherId ;
	public String groupName ;
	public Integer groupSeq ;
	public Timestamp groupCtime ;
	public Timestamp groupUptime ;
	public Integer groupStatus ;
}
