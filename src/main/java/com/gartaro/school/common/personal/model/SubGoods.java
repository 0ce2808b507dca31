/*
 * Holds a subject id together with start and end times stored as long values.
 */
package com.gartaro.school.common.personal.model;

import java.io.Serializable;

public class SubGoods implements Serializable {
	public int subjectId;
	public long startTime;
	public long endTime;
}
