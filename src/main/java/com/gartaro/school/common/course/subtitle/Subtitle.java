/*
 * Holder for one subtitle entry, fixed at construction: begin and end times in milliseconds and
 * the text lines joined by newlines.
 */
package com.gartaro.school.common.course.subtitle;

/**
 * One SubRip entry; times in ms.
 */
public class Subtitle {

    private long mBeginTime;
    private long mEndTime;
    private String mSrtBody;

    public Subtitle(long beginTime, long endTime, String srtBody) {
        mBeginTime = beginTime;
        mEndTime = endTime;
        mSrtBody = srtBody;
    }

    public long getBeginTime() {
        return mBeginTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public String getSrtBody() {
        return mSrtBody;
    }
}
