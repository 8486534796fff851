// Stand-in for firebase-messaging's pending-topic registry under a renamed name.
package app.work;

import java.util.HashMap;
import java.util.Map;

public class PendingTaskRegistry {
    public final Map pendingTasks = new HashMap();
}
