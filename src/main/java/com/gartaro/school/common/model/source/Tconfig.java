/*
 * Serializable config entry holding key, name and value strings with its id and update time.
 */
package com.gartaro.school.common.model.source;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tconfig implements Serializable {
    public Integer configId;
    public String configKey;
    public String configName;
    public String configValue;
    public Timestamp configUptime;
}
