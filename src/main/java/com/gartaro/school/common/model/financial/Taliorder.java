/*
 * Plain data holder for one order, extending ActiveAndroid's Model. It carries user and item ids
 * with their type codes, item info and name text, a fee, an order number and token, a status, item
 * start and end times, a timeout, and creation and update timestamps.
 */
package com.gartaro.school.common.model.financial;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Taliorder extends Model {
    public Integer orderId;
    public Timestamp orderCtime;
    public Timestamp orderUptime;
    public Integer userId;
    public Integer userType;
    public Integer itemId;
    public Integer itemType;
    public String itemInfo;
    public String itemName;
    /**
     * Float rather than float, so an unset fee is null and unboxing it throws
     * NullPointerException.
     */
    public Float orderFee;
    public String orderNo;
    public String orderToken;
    public Integer orderStatus;
    public Timestamp itemStartime;
    public Timestamp itemEndtime;
    public Integer orderTimeout;
}
