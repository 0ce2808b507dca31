/*
 * Model subclass describing one knowledge item: its subject id, stage, name and info text, with
 * creation and update timestamps.
 */
package com.gartaro.school.common.model.source;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tknowledge extends Model {
    public Integer knowledgeId;
    public Integer subjectId;
    public Integer knowledgeStage;
    public String knowledgeName;
    public String knowledgeInfo;
    public Timestamp knowledgeCtime;
    public Timestamp knowledgeUptime;
}
