/*
 * Model subclass pairing one tag id with one file id.
 */
package com.gartaro.school.common.model.source;

import com.activeandroid.Model;

public class Rtagfile extends Model {
    public Integer tagId;
    public Integer fileId;
}
