/*
 * A course node tree whose children stay sorted in a TreeSet by node index, with node id breaking
 * ties so siblings sharing an index are both kept.
 */
package com.gartaro.school.common.course.model;

import java.io.Serializable;
import java.util.TreeSet;

public class CourseNodeTree implements Comparable<CourseNodeTree>,Serializable {
    public CourseNode node;
    public TreeSet<CourseNodeTree> children = new TreeSet<CourseNodeTree>();

    public CourseNodeTree() {

    }

    public CourseNodeTree(CourseNode node) {
        this.node = node;
    }


    @Override
    public int compareTo(CourseNodeTree o) {
        int ret = this.node.index - o.node.index;
        if (ret == 0) {
            // Example: two nodes with index 2 and ids 7 and 5 give 0, then 7 - 5 = 2, so id 5
            // sorts first.
            ret = this.node.coursenodeId - o.node.coursenodeId;
        }
        return ret;
    }
}
