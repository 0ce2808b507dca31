/*
 * Serializable tree node holding root and parent ids, depth, index and a leaf flag. It links to a
 * subject and a knowledge id and carries a type, status, reqdiff, towho, a name and timestamps.
 * Every field is a nullable wrapper, including leaf.
 */
package com.gartaro.school.common.model.source;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tknownode implements Serializable {
    public Integer knownodeId;
    public Integer rootId;
    public Integer parentId;
    public Integer subjectId;
    public Integer knownodeType;
    public Integer knowledgeId;
    public Integer knownodeStatus;
    public Integer knownodeReqdiff;
    public Integer knownodeTowho;
    public Timestamp knownodeCtime;
    public Timestamp knownodeUptime;
    public String knownodeName;
    public Integer depth;
    public Integer index;
    public Boolean leaf;
}
