package com.sec.dsm.system;

import android.util.Log;

public class Util {
    private static final String Lines = "Lines:";
    static final String TAG = "DSM";

    /**
     * Index 4 is one frame deeper than the index 3 the Log methods read, because this getter adds
     * its own frame; both then point at the same caller. Calling any of these getters from another
     * depth reads a different frame.
     */
    public static int getLineNumber() {
        return Thread.currentThread().getStackTrace()[4].getLineNumber();
    }

    public static String getMethod() {
        return Thread.currentThread().getStackTrace()[4].getMethodName();
    }

    public static String getClassName() {
        return Thread.currentThread().getStackTrace()[4].getClassName();
    }

    public static String getFileName() {
        return Thread.currentThread().getStackTrace()[4].getFileName();
    }

    /**
     * The line is logged as "[File.java/Lines:42] msg" under the tag DSM. Wrapping this method in
     * another helper shifts both stack indexes by one.
     */
    public static void Logi(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(getFileName()).append('/').append(Lines)
                .append(Thread.currentThread().getStackTrace()[3].getLineNumber())
                .append("] ").append(msg);
        android.util.Log.i(TAG, sb.toString());
    }

    public static void Logw(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(getFileName()).append('/').append(Lines)
                .append(Thread.currentThread().getStackTrace()[3].getLineNumber())
                .append("] ").append(msg);
        android.util.Log.w(TAG, sb.toString());
    }

    public static void Logv(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(getFileName()).append('/').append(Lines)
                .append(Thread.currentThread().getStackTrace()[3].getLineNumber())
                .append("] ").append(msg);
        android.util.Log.v(TAG, sb.toString());
    }

    public static void Logd(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(getFileName()).append('/').append(Lines)
                .append(Thread.currentThread().getStackTrace()[3].getLineNumber())
                .append("] ").append(msg);
        android.util.Log.d(TAG, sb.toString());
    }

    /**
     * A null exception message is appended as the text "null".
     */
    public static void Loge(Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(getFileName()).append('/').append(Lines)
                .append(Thread.currentThread().getStackTrace()[3].getLineNumber())
                .append("] ").append(e.getMessage());
        android.util.Log.e(TAG, sb.toString());
    }

    public static void Loge(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(getFileName()).append('/').append(Lines)
                .append(Thread.currentThread().getStackTrace()[3].getLineNumber())
                .append("] ").append(msg);
        android.util.Log.e(TAG, sb.toString());
    }
}
