/*
 * Result that adds a Tstuacct record to the success and message fields.
 */
package com.gartaro.school.common.model;

import com.gartaro.school.common.model.financial.Tstuacct;

public class BaseAccountResult extends BaseResult {
    public Tstuacct stuacct;
}
