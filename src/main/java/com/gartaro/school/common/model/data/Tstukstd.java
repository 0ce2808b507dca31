package com.gartaro.school.common.model.data;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Serializable link from a student and subject to a knowstdId; StatisticsProvider uses the first
 * whose subjectId matches.
 */
public class Tstukstd implements Serializable {
    public Integer stukstdId;
    public Integer studentId;
    public Integer subjectId;
    public int knowstdId;
    public Timestamp stukstdCtime;
    public Timestamp stukstdUptime;
}
