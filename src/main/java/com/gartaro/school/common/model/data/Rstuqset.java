/*
 * ActiveAndroid model pairing a student id with a qset id.
 */
package com.gartaro.school.common.model.data;

import com.activeandroid.Model;

public class Rstuqset extends Model{

	public Integer studentId;

	public Integer qsetId;

}
