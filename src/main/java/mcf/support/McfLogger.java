/*
 * Wraps android.util.Log at four levels. Each tag is built through MiscUtils.appendTwoStrings from
 * the shared prefix and a suffix given per call, and each message joins a method or class name
 * with the text.
 */
package mcf.support;

import app.location.MiscUtils;

import android.util.Log;

/**
 * Every log tag begins with tag, so changing it retags all later output.
 */
public abstract class McfLogger {
    public static String tag = "[MCFSDK_1.0.2039]";

    public static void logDebug(String className, String message) {
        // Debug output always uses the fixed suffix McfContext, and className goes into the
        // message instead.
        Log.d(MiscUtils.appendTwoStrings(new StringBuilder(), McfLogger.tag, "McfContext"), className + " - " + message);
    }

    public static void logError(String tag, String method, String message) {
        // The tag parameter shadows the static field, so the prefix must be written as
        // McfLogger.tag here. Error messages join with "-" without spaces, unlike the other
        // levels.
        Log.e(MiscUtils.appendTwoStrings(new StringBuilder(), McfLogger.tag, tag), method + "-" + message);
    }

    public static void logInfo(String tag, String method, String message) {
        Log.i(MiscUtils.appendTwoStrings(new StringBuilder(), McfLogger.tag, tag), method + " - " + message);
    }

    public static void logWarning(String tag, String method, String message) {
        Log.w(MiscUtils.appendTwoStrings(new StringBuilder(), McfLogger.tag, tag), method + " - " + message);
    }
}
