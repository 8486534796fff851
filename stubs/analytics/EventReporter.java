// Stand-in for the vendor analytics SDK's event sender under a second R8 name: hands events to the
// analytics client stand-in.
package analytics;

import android.util.Log;

import java.util.Map;

public class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void sendEvent(Map event) {
        JsonHttpClient client = JsonHttpClient.getInstance();
        if (client != null) {
            client.sendLog(event);
        } else {
            Log.i("Analytics", "event (client not started) " + event);
        }
    }
}
