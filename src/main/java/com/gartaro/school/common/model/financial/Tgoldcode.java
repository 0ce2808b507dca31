/*
 * Model subclass holding a code string with its status, a gold amount, and creation and update
 * timestamps.
 */
package com.gartaro.school.common.model.financial;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tgoldcode extends Model {
    public Integer goldcodeId;
    public String goldcodeCode;
    public Integer goldcodeStatus;
    public Integer goldcodeGold;
    public Timestamp goldcodeCtime;
    public Timestamp goldcodeUptime;
}
