/*
 * Serializable holder of a student id, badge id and teacher id with a creation Timestamp; the
 * three int ids read 0 when unset.
 */
package com.gartaro.school.common.model.financial;

import java.io.Serializable;
import java.sql.Timestamp;

public class Rstubadge implements Serializable {
    public int studentId;
    public int badgeId;
    public int teacherId;
    public Timestamp stubadgeCtime;

}
