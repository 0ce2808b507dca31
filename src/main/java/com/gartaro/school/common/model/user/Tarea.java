/*
 * Serializable area record whose id and sequence are primitive ints, so they default to 0 when
 * never set.
 */
package com.gartaro.school.common.model.user;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tarea implements Serializable {
	public int areaId ;
	public int areaSeq ;
	public String areaName ;
	public Timestamp areaCtime ;
	public Timestamp areaUptime ;
}
