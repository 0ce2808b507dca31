/*
 * Model subclass pairing one tag id with one question id.
 */
package com.gartaro.school.common.model.source;

import com.activeandroid.Model;

public class Rtagques extends Model {
    public Integer tagId;
    public Integer questionId;
}
