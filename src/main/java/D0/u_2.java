package D0;

import java.util.Locale;

/** Renamed VolleyLog: a builds a log message from a format and its arguments. */
public final class u_2 {
    private u_2() {
    }

    public static String a(String format, Object... args) {
        String msg = (args == null) ? format : String.format(Locale.US, format, args);
        return String.format(Locale.US, "[%d] %s", Thread.currentThread().getId(), msg);
    }
}
