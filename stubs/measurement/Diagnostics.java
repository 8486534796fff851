// Stand-in for play-services-measurement's Monitor (renamed library class; only the mode-2 library branch of db/helpers/LocalStoreDbHelper uses it; fewest members, no job runs through it).
package measurement;

import android.util.Log;

public class Diagnostics {
    public final Logger logger = new Logger();

    public static class Logger {
        public void info(String msg) {
            Log.i("FA", msg);
        }

        public void error(Object where, String msg) {
            Log.e("FA", msg + " " + where);
        }
    }
}
