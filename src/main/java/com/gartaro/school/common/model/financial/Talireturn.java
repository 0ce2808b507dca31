/*
 * Model subclass that attaches a content string to an order through orderId, with creation and
 * update timestamps.
 */
package com.gartaro.school.common.model.financial;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Talireturn extends Model {
    public Integer alireturnId;
    public Integer orderId;
    public Timestamp alireturnCtime;
    public Timestamp alireturnUptime;
    public String alireturnContent;
}
