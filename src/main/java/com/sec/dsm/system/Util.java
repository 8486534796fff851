/*
 * Builds log lines tagged "DSM" that start with the caller's file name and line number, read from
 * the current thread's stack trace. Each Log method takes the file name through getFileName and
 * the line number through frame(3); both resolve to the same frame, the code that called the Log
 * method, because getFileName adds one more frame of its own. The get methods read a fixed depth,
 * so the frame they report depends on how many calls sit between them and the code being
 * described.
 */
package com.sec.dsm.system;

import android.util.Log;

public class Util {
    /**
     * Label written before the line number, giving prefixes such as [Main.java/Lines:42].
     */
    private static final String Lines = "Lines:";
    static final String TAG = "DSM";

    /**
     * On the device runtime, index 4 skips the stack-capture frames, this method and its direct
     * caller, so the result is for the caller's caller; getMethod and getClassName read the same
     * depth.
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

    /**
     * Called from a Log method, frame(4) skips frame, getFileName and the Log method itself,
     * landing on the same caller that frame(3) finds there.
     */
    public static String getFileName() {
        return frame(4).getFileName();
    }

    // The indexes above are counted on the device's runtime; a JVM stack is one frame shorter, and
    // a thread's run() has no frame below it, so the index is capped at the deepest frame.
    private static StackTraceElement frame(int index) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        return trace[Math.min(index + 1, trace.length - 1)];
    }

    public static void Logi(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(getFileName()).append('/').append(Lines)
                .append(frame(3).getLineNumber())
                .append("] ").append(msg);
        android.util.Log.i(TAG, sb.toString());
    }

    public static void Logw(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(getFileName()).append('/').append(Lines)
                .append(frame(3).getLineNumber())
                .append("] ").append(msg);
        android.util.Log.w(TAG, sb.toString());
    }

    public static void Logv(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(getFileName()).append('/').append(Lines)
                .append(frame(3).getLineNumber())
                .append("] ").append(msg);
        android.util.Log.v(TAG, sb.toString());
    }

    public static void Logd(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(getFileName()).append('/').append(Lines)
                .append(frame(3).getLineNumber())
                .append("] ").append(msg);
        android.util.Log.d(TAG, sb.toString());
    }

    /**
     * Only the exception's message is logged, so an exception without one shows as "null" after
     * the prefix, and no stack trace is written.
     */
    public static void Loge(Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(getFileName()).append('/').append(Lines)
                .append(frame(3).getLineNumber())
                .append("] ").append(e.getMessage());
        android.util.Log.e(TAG, sb.toString());
    }

    public static void Loge(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(getFileName()).append('/').append(Lines)
                .append(frame(3).getLineNumber())
                .append("] ").append(msg);
        android.util.Log.e(TAG, sb.toString());
    }
}
