/*
 * Model subclass that is also Serializable, describing one qset with subject, knownode, school,
 * teacher and student ids, name, status, type, year, qsetAvgdiff, path and timestamps.
 */
package com.gartaro.school.common.model.source;

import com.activeandroid.Model;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tqset extends Model implements Serializable {
    public Integer qsetId;
    public Integer subjectId;
    /**
     * teacherId is a primitive int that defaults to 0, while the other ids are nullable Integer.
     */
    public int teacherId;
    public Integer knownodeId;
    public Integer schoolId;
    public String qsetName;
    public Integer qsetStatus;
    public Integer qsetType;
    public Integer qsetYear;
    public Integer qsetAvgdiff;
    public String qsetPath;
    public Integer studentId;
    public Timestamp qsetCtime;
    public Timestamp qsetUptime;

}
