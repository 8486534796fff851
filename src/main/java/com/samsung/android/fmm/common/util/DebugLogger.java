package com.samsung.android.fmm.common.util;

import android.os.Debug;
import android.text.TextUtils;
import android.util.LocalLog;
import android.util.Log;

import java.io.Serializable;

/**
 * Logger of the offline finding (FME) side, the counterpart of {@link FmmLogger}. Every line goes
 * to logcat under "D_FME:[tag]"; warnings, errors and notices are also kept in {@link #mainLog},
 * the lines written with {@link #log(String)} in {@link #extraLog}, so that the services can print
 * them in their dump.
 */
public class DebugLogger implements Serializable {

    /** Shared history of warnings, errors and notices (latest 300 entries). */
    public static final LocalLog mainLog = new LocalLog(300);
    /** Shared history of the lines written with log(String) (latest 300 entries). */
    public static final LocalLog extraLog = new LocalLog(300);
    // The same two histories under the names the dump methods read them by.
    public static final LocalLog logBuffer = mainLog;
    public static final LocalLog primaryBuffer = mainLog;
    public static final LocalLog extraLogBuffer = extraLog;
    public static final LocalLog secondaryBuffer = extraLog;

    public String tag;

    public DebugLogger(String tag) {
        // Tags of up to 20 characters are right-padded to 20 so that log columns line up, as in
        // FmmLogger.
        if (tag.length() > 20) {
            this.tag = "D_FME:[" + tag + "]";
        } else {
            this.tag = "D_FME:[" + String.format("%-20s", tag) + "]";
        }
    }

    private void keep(LocalLog history, String msg) {
        history.log(this.tag + "." + msg);
    }

    private static String textOf(Throwable e) {
        return (e == null || TextUtils.isEmpty(e.getMessage())) ? "Exception message is null" : e.getMessage();
    }

    public final void verbose(String msg) {
        Log.v(this.tag, msg);
    }

    public final void trace(String msg) {
        Log.v(this.tag, msg);
    }

    public final void debug(String msg) {
        Log.d(this.tag, msg);
    }

    public final void detail(String msg) {
        Log.d(this.tag, msg);
    }

    public final void logDetail(String msg) {
        Log.d(this.tag, msg);
    }

    public final void info(String msg) {
        Log.i(this.tag, msg);
    }

    public final void logInfo(String msg) {
        Log.i(this.tag, msg);
    }

    public final void i(String msg) {
        Log.i(this.tag, msg);
    }

    /** Writes to logcat and keeps the line in the extra history. */
    public final void log(String msg) {
        Log.i(this.tag, msg);
        keep(extraLog, msg);
    }

    /** A notable event: logged and kept in the main history. */
    public final void notice(String msg) {
        Log.i(this.tag, msg);
        keep(mainLog, msg);
    }

    public final void engDebug(String msg) {
        try {
            if (vendor.Sem.isProductDev()) {
                this.info("ENG : " + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void warn(String msg) {
        Log.w(this.tag, msg);
        keep(mainLog, msg);
    }

    public final void warning(String msg) {
        warn(msg);
    }

    public final void logWarning(String msg) {
        warn(msg);
    }

    public final void error(String msg) {
        Log.e(this.tag, TextUtils.isEmpty(msg) ? "Exception message is null" : msg);
        keep(mainLog, msg);
    }

    public final void error(Throwable e) {
        exception(e);
    }

    public final void error(String msg, Throwable e) {
        Log.e(this.tag, msg, e);
        keep(mainLog, msg + " : " + textOf(e));
    }

    public final void error(Throwable e, String msg) {
        error(msg, e);
    }

    public final void error(String where, String msg) {
        error(where + " : " + msg);
    }

    public final void e(String msg) {
        error(msg);
    }

    public final void critical(String msg) {
        error(msg);
    }

    public final void logError(String msg) {
        error(msg);
    }

    public final void logError(Throwable e) {
        exception(e);
    }

    public final void logError(String msg, Throwable e) {
        error(msg, e);
    }

    public final void logErrorWithException(String msg, Throwable e) {
        error(msg, e);
    }

    public final void failure(String msg, Throwable e) {
        error(msg, e);
    }

    public final void exception(Throwable e) {
        String msg = textOf(e);
        Log.e(this.tag, msg, e);
        keep(mainLog, msg);
    }

    public final void logException(Throwable e) {
        exception(e);
    }

    public final void logExceptionAsError(Throwable e) {
        exception(e);
    }

    public final void printException(Throwable e) {
        exception(e);
    }

    public final void d(Throwable e) {
        exception(e);
    }
}
