// Stand-in for play-services-measurement's log context (R8-renamed): its reporter.
package app.model;

import android.util.Log;

public class LogContext {

    /** Writes reports to the system log. */
    public static class Reporter {
        public void report(String message) {
            Log.w("FA", message);
        }

        public void reportValue(Object value, String message) {
            Log.w("FA", message + ": " + value);
        }
    }

    public final Reporter reporter = new Reporter();
}
