/*
 * Plain holder, not Serializable unlike most classes in this package, for one file's ids, name,
 * type, paths, status and timestamps; its int fields read 0 when unset.
 */
package com.gartaro.school.common.model.source;

import java.sql.Timestamp;

public class Tfile {
    public int fileId;
    public int subjectId;
    public int teacherId;
    public int schoolId;
    public String fileName;
    public int fileType;
    public String filePath;
    public String fileM3u8;
    public String fileSubpath;
    public int fileStatus;
    public int fileSvctype;
    public Timestamp fileCtime;
    public Timestamp fileUptime;

    /**
     * File type codes 1 to 3; a fileType left at its default of 0 matches none of them.
     */
    public static final int TYPE_HTML = 1;
    public static final int TYPE_PDF = 2;
    public static final int TYPE_VIDEO = 3;
}
