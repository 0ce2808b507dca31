/*
 * Serializable record of a student's pvgType with a span, start time and status code.
 */
package com.gartaro.school.common.model.data;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tstupvg implements Serializable {
    public Integer stupvgId;
    public Integer studentId;
    public Integer pvgType;
    public Integer pvgSpan;
    public Timestamp stupvgStarttime;
    public Integer stupvgStatus;
}
