/*
 * Model subclass holding a count for one knownode, question type and difficult value. Its
 * compareTo makes lists of these sortable by difficult.
 */
package com.gartaro.school.common.model.source;

import com.activeandroid.Model;

import java.sql.Timestamp;

public class Tknownodediffcount extends Model implements Comparable<Tknownodediffcount>{
    public Integer knownodeId;
    public Integer questypeId;
    public Integer difficult;
    public Integer count;
    public Timestamp knownodediffcountCtime;
    public Timestamp knownodediffcountUptime;
    public Integer knownodediffcountId;

    public Tknownodediffcount() {
    }

    /**
     * Sets only difficult and count; the ids and timestamps stay null.
     */
    public Tknownodediffcount(int difficult, int count) {
        this.difficult = difficult;
        this.count = count;
    }

    /**
     * Sorts ascending by difficult: comparing 3 against 5 gives -2, so the 3 sorts first. A null
     * difficult on either side throws NullPointerException when unboxed.
     */
    @Override
    public int compareTo(Tknownodediffcount another) {
        return this.difficult - another.difficult;
    }
}
