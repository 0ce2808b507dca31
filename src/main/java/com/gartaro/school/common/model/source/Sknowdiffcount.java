/*
 * Model subclass holding a count for one knowledge id at one diffcult value.
 */
package com.gartaro.school.common.model.source;

import com.activeandroid.Model;

public class Sknowdiffcount extends Model {
    public Integer knowledgeId;
    public Integer diffcult;
    public Integer count;
}
