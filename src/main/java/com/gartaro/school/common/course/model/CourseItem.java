/*
 * Data holders for one course item: a Request with subject, file and student ids, and a Result
 * that adds to BaseResult's fields the file, its list of tag records and a student account record.
 */
package com.gartaro.school.common.course.model;

import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.source.Rtagfile;
import com.gartaro.school.common.model.source.Tfile;

import java.util.ArrayList;

public class CourseItem {

    public static class Request {
        int subjectId;
        int fileId;
        int studentId;

        public Request(int subjectId, int fileId, int studentId) {
            this.subjectId = subjectId;
            this.fileId = fileId;
            this.studentId = studentId;
        }
    }

    public static class Result extends BaseResult {

    public Tfile tfile;
    public ArrayList<Rtagfile> tagfileList;

    public Tstuacct stuacct;
    }

}
