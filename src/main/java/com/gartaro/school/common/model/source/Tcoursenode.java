/*
 * Serializable node of a course tree that locates itself through parentId, depth, index and leaf.
 * It also carries subject, school and teacher ids, two prices, a discount string, purchase and
 * view counters, a file-set link, a picture, a name, info text and timestamps. Four TYPE constants
 * give its node type codes.
 */
package com.gartaro.school.common.model.source;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tcoursenode implements Serializable {
    public Integer coursenodeId;
    public Integer parentId;
    public Integer coursenodeStatus;
    public Integer coursenodeType;
    public Integer subjectId;
    public Integer schoolId;
    public Integer teacherId;
    public Float coursenodeCprice; //原价
    public Float coursenodeBprice;//均价
    public String coursenodePic;
    public String coursenodeDiscount;
    /**
     * Boolean, not boolean, so it can be null, and unboxing a null value in a condition throws
     * NullPointerException.
     */
    public Boolean coursenodeFree;
    /**
     * These three counters are primitive int and default to 0, while the other numeric fields are
     * nullable wrappers.
     */
    public int coursenodeCbuycount; //购买数量
    public int coursenodeBbuycount; //批量购买数量
    public int coursenodeSeecount; //浏览数量
    public Integer coursenodeFstype;
    public Integer filesetId; //文件集合Id
    public Timestamp coursenodeCtime;
    public Timestamp coursenodeUptime;
    public String coursenodeName;
    public Integer depth;
    public Integer index;
    public String coursenodeInfo;
    public Boolean leaf;

    /**
     * These codes run from 31 to 34 and differ from Tfile's 1 to 3. A file type of 3 and a node
     * TYPE_VIDEO of 31 both name video, so the two sets cannot be compared directly.
     */
    public static final int TYPE_VIDEO = 31;
    public static final int TYPE_PDF = 32;
    public static final int TYPE_QSET = 33;
    public static final int TYPE_HTML = 34;

    public Tcoursenode() {
    }
}
