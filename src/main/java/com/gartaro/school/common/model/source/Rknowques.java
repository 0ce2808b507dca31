/*
 * Model subclass pairing one knowledge id with one question id.
 */
package com.gartaro.school.common.model.source;

import com.activeandroid.Model;

public class Rknowques extends Model {
    public Integer knowledgeId;
    public Integer questionId;
}
