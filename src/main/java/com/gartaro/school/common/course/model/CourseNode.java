/*
 * Extends a course node with a read flag and orders nodes by their index field, smallest first.
 */
package com.gartaro.school.common.course.model;

import com.gartaro.school.common.model.source.Tcoursenode;

import java.io.Serializable;

/**
 * 增加是否已读状态
 */
public class CourseNode extends Tcoursenode implements Comparable<CourseNode>,Serializable {
    public boolean isRead;

    @Override
    public int compareTo(CourseNode o) {
        return this.index - o.index;
    }
}
