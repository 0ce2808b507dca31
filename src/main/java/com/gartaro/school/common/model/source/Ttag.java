/*
 * Serializable tag within a subject, with name, sequence number, info text and timestamps.
 */
package com.gartaro.school.common.model.source;

import java.io.Serializable;
import java.sql.Timestamp;

public class Ttag implements Serializable {
    public Integer tagId;
    public Integer subjectId;
    public String tagName;
    public Integer tagSeq;
    public Timestamp tagCtime;
    public Timestamp tagUptime;
    public String tagInfo;
}
