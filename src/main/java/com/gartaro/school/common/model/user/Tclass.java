/*
 * Serializable class record that belongs to one areaId and one schoolId, with sequence, name,
 * stage, student total, creation and update Timestamps, and a status; every number is a nullable
 * Integer.
 */
package com.gartaro.school.common.model.user;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tclass implements Serializable {
	public Integer classId ;
	public Integer areaId ;
	public Integer classSeq ;
	public String className ;
	public Integer classStage ;
	public Integer schoolId ;
	public Integer classStutotal ;
	public Timestamp classCtime ;
	public Timestamp classUptime ;
	public Integer classStatus ;
}
