// Stand-in for the vendor analytics SDK's event sender under a third R8 name: hands events to the
// analytics client stand-in.
package analytics;

import java.util.Map;

public class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void send(Map event) {
        EventReporter.getInstance().sendEvent(event);
    }
}
