/*
 * Plain pairing of a student id with a file id, with no persistence base class.
 */
package com.gartaro.school.common.model.data;

public class Rstufile{

	public Integer studentId;

	public Integer fileId;

}
