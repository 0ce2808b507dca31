/*
 * Serializable record of one check-in, holding a student id, a school id and its creation
 * Timestamp.
 */
package com.gartaro.school.common.model.financial;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tcheckin implements Serializable {
    public Integer checkinId;
    public Integer studentId;
    public Timestamp checkinCtime;
    public Integer schoolId;
}
