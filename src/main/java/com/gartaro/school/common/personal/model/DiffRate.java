/*
 * Counts the questions in total and those answered correctly for one difficulty level, and orders
 * by that level, ascending.
 */
package com.gartaro.school.common.personal.model;

import java.io.Serializable;

public class DiffRate implements Comparable<DiffRate>,Serializable{
	public int diff;
	public int qtotal;
	public int okcount;
	public DiffRate(int diff, int qtotal, int okcount) {
		super();
		this.diff = diff;
		this.qtotal = qtotal;
		this.okcount = okcount;
	}
	/**
	 * Starts both counts at zero.
	 */
	public DiffRate(int diff) {
		this.diff = diff;
		qtotal=0;
		okcount=0;
	}
	@Override
	public int compareTo(DiffRate another) {
		
		return diff-another.diff;
	}
}
