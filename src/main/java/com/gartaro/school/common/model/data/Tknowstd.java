/*
 * Serializable threshold record that StatisticsProvider finds by knowstdId, comparing node
 * percentages (0 to 100) strictly against knowstdExc, then knowstdPass.
 */
package com.gartaro.school.common.model.data;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tknowstd implements Serializable {
    public int knowstdId;
    public Integer schoolId;
    public String knowstdName;
    public Timestamp knowstdCtime;
    public String knowstdUptime;
    /**
     * Unboxed during binning, so it must be non-null.
     */
    public Integer knowstdPass;
    public Integer knowstdExc;
    public Integer knowstdDiffstart;
    public Integer knowstdDiffend;
}
