/*
 * Contract for types that write a knowledge node into a given Bundle.
 */
package com.gartaro.school.mobile.personal.display.base;

import android.os.Bundle;

import com.gartaro.school.common.personal.model.KnownodeTree;

public interface Wrapable {
    public void wrapBundle(Bundle para,KnownodeTree node);
}
