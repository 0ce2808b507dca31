/*
 * Sends debug-level Logcat messages under a fixed shared tag followed by the caller's tag.
 */
package com.gartaro.school.common.utils;

import android.util.Log;

public class Debuger {
    private static final String TAG = "HttpRequest-school";

    public static void log(String tag, String msg) {
        Log.d(TAG + " " + tag, msg);
    }
}
