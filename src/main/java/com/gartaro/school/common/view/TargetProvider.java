package com.gartaro.school.common.view;

import android.view.MotionEvent;

/**
 * 限定view滑动的类
 */
public interface TargetProvider {
    /**
     * set the touch eligible
     *
     * @param event
     * @return true if event is allowed in sliding view
     */
    boolean isTarget(MotionEvent event);
}
