/*
 * Shows long-duration toasts from either a literal string or a string resource id, calling
 * Toast.makeText and showing at once.
 */
package com.gartaro.school.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 公共的toast方法封装
 */
public class ToastProvider {

    public static void toast(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }

    public static void toast(Context context, int stringRes) {
        Toast.makeText(context, stringRes, Toast.LENGTH_LONG).show();
    }
}
