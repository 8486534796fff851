package com.samsung.android.fmm.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

/**
 * Logger of the account and device-management side. Writes to logcat under the same
 * "D_FMM:[tag]" form as {@link FmmLogger}; d() is its short name for debug().
 */
public final class Logger3 implements Serializable {
    public String tag;

    public Logger3(String tag) {
        if (tag.length() > 20) {
            this.tag = "D_FMM:[" + tag + "]";
        } else {
            this.tag = "D_FMM:[" + String.format("%-20s", tag) + "]";
        }
    }

    public final void verbose(String msg) {
        Log.v(this.tag, msg);
    }

    public final void debug(String msg) {
        Log.d(this.tag, msg);
    }

    public final void d(String msg) {
        Log.d(this.tag, msg);
    }

    public final void info(String msg) {
        Log.i(this.tag, msg);
    }

    public final void warn(String msg) {
        Log.w(this.tag, msg);
    }

    public final void logError(String msg) {
        Log.e(this.tag, TextUtils.isEmpty(msg) ? "Exception message is null" : msg);
    }

    public final void logException(Exception e) {
        Log.e(this.tag, TextUtils.isEmpty(e.getMessage()) ? "Exception message is null" : e.getMessage(), e);
    }

    public final void logErrorWithException(String msg, Exception e) {
        // As in FmmLogger, a null message writes nothing.
        if (msg != null) {
            Log.e(this.tag, msg.concat(" : "), e);
        }
    }
}
