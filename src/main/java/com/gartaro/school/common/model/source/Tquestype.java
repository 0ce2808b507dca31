/*
 * Serializable question type within a subject, holding a name, orgtype, score, exp and mp values,
 * a sequence number and timestamps, all nullable.
 */
package com.gartaro.school.common.model.source;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tquestype implements Serializable {
    public Integer questypeId;
    public Integer subjectId;
    public String questypeName;
    public Integer questypeOrgtype;
    public Integer questypeScore;
    public Integer questypeExp;
    public Integer questypeMp;
    public Integer questypeSeq;
    public Timestamp questypeCtime;
    public Timestamp questypeUptime;
}
