/*
 * Serializable named stutag for a student and school, with a sequence number and creation and
 * update times.
 */
package com.gartaro.school.common.model.data;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tstutag implements Serializable {
    public Integer stutagId;
    public Integer schoolId;
    public Integer studentId;
    public String stutagName;
    public Integer stutagSeq;
    public Timestamp stutagCtime;
    public Timestamp stutagUptime;
}
