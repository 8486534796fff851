/*
 * Gives each caller a logger whose Android log tag is built once from the caller's name, and sends
 * every level through android.util.Log under that tag. The error writers put fixed text in place
 * of an empty message. The engineering writer logs only on development builds. logToHistory also
 * appends to an in-memory buffer that every instance shares. The short-name writers and the static
 * mask helpers only forward to these methods and to LogUtils.
 */
package com.samsung.android.fmm.common.util;

import android.os.Debug;
import android.text.TextUtils;
import android.util.LocalLog;
import android.util.Log;

import java.io.Serializable;

public final class FmmLogger implements Serializable {

    /**
     * There is one buffer for the whole process, shared by all instances; LocalLog keeps the
     * latest 300 lines and drops the oldest.
     */
    public static final LocalLog localLog = new LocalLog(300);
    public String tag;

    public FmmLogger(String tag) {
        // Names of up to 20 characters are right-padded with spaces so the tags line up. For
        // example, "Net" becomes "D_FMM:[Net" followed by 17 spaces and "]". Longer names are kept
        // whole, and a null name throws here.
        if (tag.length() > 20) {
            this.tag = "D_FMM:[" + tag + "]";
        } else {
            this.tag = "D_FMM:[" + String.format("%-20s", tag) + "]";
        }
    }

    public final void verbose(String msg) {
        Log.v(this.tag, msg);
    }

    public final void info(String msg) {
        Log.i(this.tag, msg);
    }

    public final void debug(String msg) {
        Log.d(this.tag, msg);
    }

    public final void warn(String msg) {
        Log.w(this.tag, msg);
    }

    public final void warnWithException(String msg, Exception e) {
        Log.w(this.tag, msg, e);
    }

    public final void engDebug(String msg) {
        try {
            // Any failure of the build check is printed and swallowed, so this call does not throw
            // to its caller.
            if (vendor.Sem.isProductDev()) {
                this.info("ENG : " + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void logToHistory(String msg) {
        this.info(msg);
        // The history line carries the padded tag because the shared buffer mixes lines from every
        // logger.
        String gabLog = this.tag + "." + msg;
        localLog.log(gabLog);
    }

    public final void logError(String msg) {
        Log.e(this.tag, (TextUtils.isEmpty(msg)) ? "Exception message is null" : msg);
    }

    public final void logException(Exception e) {
        // A null exception throws here. An exception without a message is logged with the
        // placeholder text plus its stack trace.
        Log.e(this.tag, (TextUtils.isEmpty(e.getMessage())) ? "Exception message is null" : e.getMessage(), e);
    }

    public final void logErrorWithException(String msg, Exception e) {
        // A null message is replaced with a placeholder, so the exception is still written.
        if (msg != null) {
            Log.e(this.tag, msg.concat(" : "), e);
        } else {
            Log.e(this.tag, "Exception message is null", e);
        }
    }

    // The same writers under the short names some callers use.

    public final void log(String msg) {
        this.info(msg);
    }

    public final void d(String msg) {
        this.debug(msg);
    }

    public final void error(String msg) {
        this.logError(msg);
    }

    public final void error(Exception e) {
        this.logException(e);
    }

    public final void error(String msg, Exception e) {
        this.logErrorWithException(msg, e);
    }

    public final void exception(Exception e) {
        this.logException(e);
    }

    /** Masks a value for the log as {@link LogUtils#maskValue} does. */
    public static String maskValue(String value) {
        return LogUtils.maskValue(value);
    }

    /** Masks a token for the log as {@link LogUtils#maskFmmToken} does. */
    public static String maskFmmToken(String token) {
        return LogUtils.maskFmmToken(token);
    }
}
