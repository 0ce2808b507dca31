/*
 * Extends Tqset with two Boolean flags, isOpened and isDone, read and written through plain
 * accessors; being boxed, each stays null until set, which differs from false.
 */
package com.gartaro.school.common.model.extra;

import com.gartaro.school.common.model.source.Tqset;

public class QsetStatus extends Tqset{
    private Boolean isOpened;
    private Boolean isDone;

    public Boolean getIsOpened() {
        return isOpened;
    }

    public void setIsOpened(Boolean isOpened) {
        this.isOpened = isOpened;
    }

    public Boolean getIsDone() {
        return isDone;
    }

    public void setIsDone(Boolean isDone) {
        this.isDone = isDone;
    }
}
