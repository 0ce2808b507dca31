/*
 * Serializable subject record with name, stage, sequence number, and creation and update
 * timestamps.
 */
package com.gartaro.school.common.model.source;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tsubject implements Serializable {
    public Integer subjectId;
    public String subjectName;
    public Integer subjectStage;
    public Integer subjectSeq;
    public Timestamp subjectCtime;
    public Timestamp subjectUptime;
}
