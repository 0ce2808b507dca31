/*
 * ActiveAndroid Model for an admin account record, with login credentials, name, type, contact
 * details, creation and update Timestamps, and a status code.
 */
package com.gartaro.school.common.model.user;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tadmin extends Model {
	public Integer adminId ;
	public String adminNo ;
	public String adminPwd ;
	public String adminName ;
	public Integer adminType ;
	public String adminMail ;
	public String adminPhone ;
	public Timestamp adminCtime ;
	public Timestamp adminUptime ;
	public Integer adminStatus ;
}
