/*
 * Holds request and response types for a student-work query; Result adds nothing to BaseResult.
 */
package com.gartaro.school.common.model.extra;

import com.gartaro.school.common.model.BaseResult;

public class StuWork {

    public static class Request {
        public int studentId;
        public int schoolId;
        public String subjectIds;
        public int stuworkId;
        public int pageSize;
        /**
         * stuworkId and pageSize stay 0 unless assigned after construction; subjectIds is stored
         * as the given String.
         */
        public Request(int studentId,int schoolId,String subjectIds) {
            this.studentId = studentId;
            this.schoolId = schoolId;
            this.subjectIds = subjectIds;
        }
    }

    public static class Result extends BaseResult{
    }
}
