// Stand-in for a prioritised thread factory (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package threads;

import android.os.StrictMode;

public class PrioritizedThreadFactory {
    public int priority;
    public StrictMode.ThreadPolicy threadPolicy;
}
