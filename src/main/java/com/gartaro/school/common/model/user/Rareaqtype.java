/*
 * Serializable pair that links an areaId to a questypeId, both as nullable Integers.
 */
package com.gartaro.school.common.model.user;

import java.io.Serializable;

public class Rareaqtype implements Serializable {
	public Integer areaId ;
	public Integer questypeId ;
}
