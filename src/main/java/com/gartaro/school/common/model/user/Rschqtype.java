/*
 * Serializable pair that links a schoolId to a questypeId, both as nullable Integers.
 */
package com.gartaro.school.common.model.user;

import java.io.Serializable;

public class Rschqtype implements Serializable {
	public Integer schoolId ;
	public Integer questypeId ;
}
