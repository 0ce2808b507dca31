/*
 * Fetches a URL's whole body on a new thread, decodes it as UTF-8 and hands it to the listener on
 * the main thread, or hands null after an IOException.
 */
package com.gartaro.school.common.download;

import android.os.Handler;
import android.os.Looper;

import com.gartaro.school.common.utils.Debuger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads a small text file over http on a worker thread.
 */
public class WebFileReader {
    private static final String TAG = "WebFileReader";

    public interface OnFileReadListener {
        /** On the UI thread; content is null on failure. */
        void onFileRead(String content);
    }

    public void read(final String url, final OnFileReadListener listener) {
        // Bound to the main looper, so delivery reaches the UI thread whichever thread called
        // read.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                String content = null;
                try {
                    InputStream in = new URL(url).openConnection().getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    // Decoded only after the whole body is buffered, so a multi-byte character
                    // split across two reads is not broken.
                    content = out.toString("UTF-8");
                } catch (IOException e) {
                    Debuger.log(TAG, "read failed: " + e);
                }
                // A final copy is needed for the anonymous Runnable; it stays null when the read
                // failed.
                final String result = content;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFileRead(result);
                    }
                });
            }
        }.start();
    }
}
