/*
 * Serializable record linking a classId, teacherId, subjectId and knowrootId; unlike the other
 * models its creation and update times are Integers, not Timestamps.
 */
package com.gartaro.school.common.model.user;

import java.io.Serializable;

public class Tteach implements Serializable {
	public Integer teachId ;
	public Integer classId ;
	public Integer teacherId ;
	public Integer subjectId ;
	public Integer knowrootId ;
	public Integer teachCtime ;
	public Integer teachUptime ;
	public Integer teachStatus ;
}
