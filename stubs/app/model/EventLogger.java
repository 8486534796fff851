// Stand-in for play-services-measurement's logger (R8-renamed): its log channels, written to the system log.
package app.model;

import android.util.Log;

public class EventLogger {

    /** One level of the measurement log. */
    public static class Channel {
        private final int priority;

        public Channel(int priority) {
            this.priority = priority;
        }

        public void log(Object value, String message) {
            Log.println(this.priority, "FA", message + ": " + value);
        }

        public void warn(Object value, String message) {
            log(value, message);
        }

        public void logValue(Object value, String message) {
            log(value, message);
        }

        public void logValues(String message, Object first, Object second) {
            Log.println(this.priority, "FA", message + ": " + first + ", " + second);
        }

        public void logError(Throwable error, String message) {
            Log.println(this.priority, "FA", message + ": " + error);
        }

        public void debug(String message) {
            Log.println(this.priority, "FA", message);
        }
    }

    public final Channel errorLog = new Channel(Log.ERROR);
    public final Channel warnLog = new Channel(Log.WARN);
    public final Channel infoLog = new Channel(Log.INFO);
    public final Channel debugLog = new Channel(Log.DEBUG);
}
