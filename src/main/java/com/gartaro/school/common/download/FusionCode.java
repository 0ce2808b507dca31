/*
 * Shared integer codes for download, cancel and finished download, plus a receiver action string.
 */
package com.gartaro.school.common.download;

public class FusionCode {
    public static final int download = 1;
    public static final int cancelDownload = 2;
    public static final int downloaded = 3;
    public static final String myReceiver = "com.example.test0918.myReceiver";
}
