/*
 * ActiveAndroid model holding total and ok counts for a student and knowledge id, with area id,
 * statistics id and creation time.
 */
package com.gartaro.school.common.model.data;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tstatistics extends Model{

	public Integer studentId;

	public Integer knowledgeId;

	public Integer statisticsTotalcount;

	public Integer statisticsOkcount;

	public Timestamp statisticsCtime;

	public Integer statisticsId;

	public Integer areaId;

}
