/*
 * Model subclass pairing a qset id with a question id and that question's sequence number.
 */
package com.gartaro.school.common.model.source;

import com.activeandroid.Model;

public class Rqsetques extends Model {
    public Integer qsetId;
    public Integer questionId;
    public Integer quesSeq;
}
