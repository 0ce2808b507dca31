/*
 * Serializable description of one badge: name, picture and group-name text, a rule code, four
 * reward amounts, a type, a group and timestamps.
 */
package com.gartaro.school.common.model.financial;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tbadge implements Serializable {
    public int badgeId;
    public String badgeName;
    public String badgePic;
    public String badgeGname;
    /**
     * badgeRule is a primitive int, so it reads 0 when unset, while the reward fields below are
     * nullable Integer.
     */
    public int badgeRule;
    public Integer badgeRwdgold;
    public Integer badgeRwdexp;
    public Integer badgeRwdmp;
    public Integer badgeRwdpvg;
    public Integer badgeType;
    public Integer badgeGroup;
    public Timestamp badgeCtime;
    public Timestamp badgeUptime;
}
