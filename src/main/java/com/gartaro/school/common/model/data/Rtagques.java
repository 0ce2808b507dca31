/*
 * ActiveAndroid model linking a question id to a stutag id, with a creation time.
 */
package com.gartaro.school.common.model.data;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Rtagques extends Model{

	public Integer questionId;

	public Timestamp tagquesCtime;

	public Integer stutagId;

}
