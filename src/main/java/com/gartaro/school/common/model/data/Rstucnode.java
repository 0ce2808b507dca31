/*
 * Plain pairing of a student id with a coursenode id, with no persistence base class.
 */
package com.gartaro.school.common.model.data;

public class Rstucnode{

	public Integer studentId;

	public Integer coursenodeId;

}
