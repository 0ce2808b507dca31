/*
 * Parses a subtitle source on a new thread and returns the list through a Handler, so the listener
 * runs on the looper thread that built this SubtitleUtil. The listener is held in a static field,
 * so the one most recently passed to requestSubtitle receives every result handled after that.
 */
package com.gartaro.school.common.course.subtitle;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class SubtitleUtil {

    public interface OnSubtitleLoadedListener {
        public void onSubtitleLoaded(ArrayList<Subtitle> subtitles);
    }

    private static OnSubtitleLoadedListener mOnSubtitleLoadedListener;

    private SubHandler mHandler;

    public SubtitleUtil() {
        mHandler = new SubHandler();
    }


    public void requestSubtitle(final String url, OnSubtitleLoadedListener listener) {
        mOnSubtitleLoadedListener = listener;
        new Thread() {
            @Override
            public void run() {
                SubtitleImpl impl = new SubtitleImpl();
                ArrayList<Subtitle> list = impl.parseSrt(url);

                // The parsed list goes to the handler unchanged, without a null check; the
                // listener must handle a null list.
                mHandler.obtainMessage(0, list).sendToTarget();

            }
        }.start();

    }

    private static class SubHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (mOnSubtitleLoadedListener != null) {
                mOnSubtitleLoadedListener.onSubtitleLoaded((ArrayList<Subtitle>) msg.obj);
            }
        }
    }
}
