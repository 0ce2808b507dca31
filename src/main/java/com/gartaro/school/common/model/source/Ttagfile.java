/*
 * Model subclass pairing a tag id with a file id, with the same two fields as Rtagfile.
 */
package com.gartaro.school.common.model.source;

import com.activeandroid.Model;

public class Ttagfile extends Model {
    public Integer tagId;
    public Integer fileId;
}
