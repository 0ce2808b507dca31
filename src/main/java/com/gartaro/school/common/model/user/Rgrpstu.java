/*
 * ActiveAndroid Model that links a studentId to a groupId, both as nullable Integers.
 */
package com.gartaro.school.common.model.user;

import com.activeandroid.Model;

public class Rgrpstu extends Model {
	public Integer studentId ;
	public Integer groupId ;
}
