/*
 * Model subclass holding the content and info strings for one question id.
 */
package com.gartaro.school.common.model.source;

import com.activeandroid.Model;

public class Tquescontent extends Model {
    public Integer questionId;
    public String questionContent;
    public String questionInfo;
}
