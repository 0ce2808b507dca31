/*
 * Lists, per subject, a subject id paired with a knowrootId in public fields.
 */
package com.gartaro.school.common.model.extra;

import java.util.List;

public class StudentInfo {

    public List<SubjectKnowroot> subjectKnowtreeList;

    public static class SubjectKnowroot {
        public Integer subjectId;
        public Integer knowrootId;
    }
}
