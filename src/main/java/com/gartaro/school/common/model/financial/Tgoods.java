/*
 * Serializable goods entry with a type, subject id, period, price, sequence number and timestamps.
 */
package com.gartaro.school.common.model.financial;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tgoods implements Serializable {
    public Integer goodsId;
    public Integer goodsType;
    public Integer subjectId;
    public Integer goodsPeriod;
    /**
     * goodsPrice is a primitive float, so an unset price reads 0.0 rather than null, unlike the
     * Integer fields.
     */
    public float goodsPrice;
    public Timestamp goodsCtime;
    public Timestamp goodsUptime;
    public Integer goodsSeq;
}
