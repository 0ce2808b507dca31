/*
 * Model subclass for one log entry of an account, tied to it by stuacctId, with a type code, info
 * text and creation time.
 */
package com.gartaro.school.common.model.financial;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tstuacctlog extends Model {
    public Integer stuacctlogId;
    public Integer stuacctId;
    public Integer stuacctlogType;
    public Timestamp stuacctlogCtime;
    public String stuacctlogInfo;
}
