/*
 * Shows and follows video subtitles. The constructor starts a background download whose callback
 * fills the list adapter, then finds the subtitle list and icon in the activity. After start, a
 * polling thread reads the video position every half second and posts the index of each subtitle
 * that covers it to a main-thread handler. The handler highlights that row and, unless the user's
 * finger is on the list, scrolls it to the middle. stop ends the polling, and toggle shows or
 * hides the list.
 */
package com.gartaro.school.common.course.subtitle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.gartaro.school.R;
import com.gartaro.school.common.course.video.SubtitleAdapter;
import com.gartaro.school.common.utils.Debuger;

import java.util.ArrayList;

/**
 * 字幕管理
 * 监听视频进度
 */
public class SubtitleProvider {

    private final String TAG = "subtitleProvider";

    /**
     * Stays null until the download callback delivers a non-null list; the polling loop skips each
     * pass while it is null.
     */
    private ArrayList<Subtitle> mSubtitles;

    private SubHandler mHandler;

    private VideoView mVideo;

    /**
     * Volatile because start and stop write it on the caller's thread while SubThread reads it in
     * its loop condition.
     */
    private volatile boolean mRunning = false;

    private ListView mListView;

    private SubtitleAdapter mSubtitleAdapter;

    private ImageView mSubIcon;

    private boolean mSubShown = true;

    /**
     * 1 while a finger is down on the list, otherwise 0; written on the UI thread, read by the
     * polling thread and sent as arg2.
     */
    private int mOnTouched = 0;

    private SubThread mThread;

    /**
     * The download callback arrives through a Handler message on this thread's looper, so it
     * cannot run before this constructor returns and mSubtitleAdapter exists.
     */
    public SubtitleProvider(Activity context, String url) {
        downloadSubtitles(url);
        mSubtitleAdapter = new SubtitleAdapter(context);
        mListView = (ListView) context.findViewById(R.id.video_sub);
        mHandler = new SubHandler(mSubtitleAdapter, mListView);
        mListView.setAdapter(mSubtitleAdapter);
        mSubIcon = (ImageView) context.findViewById(R.id.video_sub_icon);
        setSubtitleStopOnTouch();
    }

    /**
     * 字幕被触屏时，停止滚屏
     */
    private void setSubtitleStopOnTouch() {
        // Only records the touch state; returning false leaves the list's own scrolling and clicks
        // working.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mOnTouched = 1;

                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mOnTouched = 0;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Flips visibility and swaps the icon: the expand icon when the list is hidden, the contract
     * icon when it is shown.
     */
    public void toggle() {
        if (mSubShown) {
            mListView.setVisibility(View.GONE);
            mSubIcon.setImageResource(R.drawable.btn_lyric_expand);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mSubIcon.setImageResource(R.drawable.btn_lyric_contract);
        }
        mSubShown = !mSubShown;
    }

    /**
     * mVideo is set before the thread starts because every pass of the loop reads its position.
     */
    public void start(VideoView videoView) {
        mVideo = videoView;
        mRunning = true;
        mThread = new SubThread();
        mThread.start();
    }

    /**
     * The interrupt cuts the half-second sleep short; the loop then ends once it sees mRunning
     * false.
     */
    public void stop() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        mRunning = false;
    }

    private void downloadSubtitles(String url) {

        new SubtitleUtil().requestSubtitle(url, new SubtitleUtil.OnSubtitleLoadedListener() {
            @Override
            public void onSubtitleLoaded(ArrayList<Subtitle> subtitles) {
                Debuger.log(TAG, "sub get");
                if (subtitles != null) {
                    mSubtitles = subtitles;
                    mSubtitleAdapter.setSubtitles(subtitles);
                    mSubtitleAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    // 线程
    private class SubThread extends Thread {
        @Override
        public void run() {
            while (mRunning) {
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int index = 0;
                // Shifted back one second: a subtitle from 10000 to 12000 ms matches only while
                // playback is between 11001 and 12999 ms.
                int current = mVideo.getCurrentPosition() - 1000;
                if (mSubtitles == null) {
                    continue;
                }
                for (Subtitle sub : mSubtitles) {
                    // Bounds are strict, and overlapping subtitles each send their own message in
                    // the same pass.
                    if (current > sub.getBeginTime() && current < sub.getEndTime()) {
                        // arg1 carries the row index and arg2 the touch flag read at this moment.
                        mHandler.obtainMessage(0, index, mOnTouched).sendToTarget();
                    }
                    index++;
                }

            }
        }
    }


    // 处理器

    private static class SubHandler extends Handler {

        private SubtitleAdapter mAdapter;
        private ListView mListView;

        public SubHandler(SubtitleAdapter adapter, ListView listView) {
            mAdapter = adapter;
            mListView = listView;
        }

        @Override
        public void handleMessage(Message msg) {

            int position = msg.arg1;

            mAdapter.select(position);


            // A flag of 0 means nobody is touching the list; while touched, the row is still
            // highlighted but not scrolled to.
            if (msg.arg2 <= 0) {
                //除2 是一定可以看完整一行
                int h1 = mListView.getHeight();
                // With no child rows laid out there is no row height to measure, so scrolling is
                // skipped.
                if (mListView.getChildCount() > 0) {
                    View v = mListView.getChildAt(0);

                    int h2 = v.getHeight();

                    // Offset is half the list height minus half the first row's height: a 400 px
                    // list with 40 px rows gives 180, so the row sits between 180 and 220.
                    mListView.setSelectionFromTop(position, h1 / 2 - h2 / 2);

                }
            }


        }
    }

}
