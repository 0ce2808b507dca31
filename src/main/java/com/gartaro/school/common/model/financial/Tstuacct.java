/*
 * Serializable per-student account holding gold, exp, mp and keepchkin counters with a status,
 * school id and timestamps. Every counter is a nullable Integer, so an unset value is null, not 0,
 * and must be checked before arithmetic.
 */
package com.gartaro.school.common.model.financial;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tstuacct implements Serializable {
    public Integer stuacctId;
    public Integer studentId;
    public Integer stuacctGold;
    public Integer stuacctExp;
    public Integer stuacctMp;
    public Integer stuacctKeepchkin;
    public Integer stuacctStatus;
    public Timestamp stuacctCtime;
    public Timestamp stuacctUptime;
    public Integer schoolId;
}
