/*
 * Serializable link from a schoolId to a subjectId, with a module number, a creation Timestamp and
 * a status, all nullable.
 */
package com.gartaro.school.common.model.user;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tschsubject implements Serializable {
	public Integer schsubjectId ;
	public Integer schoolId ;
	public Integer subjectId ;
	public Integer schsubjectModule ;
	public Timestamp schsubjectCtime ;
	public Integer schsubjectStatus ;
}
