/*
 * Serializable question metadata: teacher, school and subject ids, questype id, orgtype, diff,
 * status, source text, timestamps and three counters, all nullable.
 */
package com.gartaro.school.common.model.source;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tquestion implements Serializable {
    public Integer questionId;
    public Integer teacherId;
    public Integer schoolId;
    public Integer subjectId;
    public Integer questypeId;
    public Integer questionOrgtype;
    public Integer questionDiff;
    public Integer questionStatus;
    public String questionFrom;
    public Timestamp questionCtime;
    public Timestamp questionUptime;
    public Integer questionExcount;
    public Integer questionRecount;
    public Integer questionOkcount;

    /**
     * Seven distinct question kind codes, numbered 1 to 7. An Integer field holding null matches
     * none of them, and comparing against one with == on an int unboxes the field, which throws on
     * null.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTIPLE = 2;
    public static final int TYPE_JUDGE = 3;
    public static final int TYPE_BLANK = 4;
    public static final int TYPE_PHOTO = 5;
    public static final int TYPE_HAND_WRITE = 6;
    public static final int TYPE_NEST = 7;

}
