/*
 * Serializable link from an areaId to a subjectId, with a module number and a creation Timestamp,
 * all nullable.
 */
package com.gartaro.school.common.model.user;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tareasubject implements Serializable {
	public Integer areasubjectId ;
	public Integer areaId ;
	public Integer subjectId ;
	public Integer areasubjectModule ;
	public Timestamp areasubjectCtime ;
}
