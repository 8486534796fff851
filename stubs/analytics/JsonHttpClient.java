// Stand-in for the vendor analytics SDK's client (R8-renamed; its server is not rebuilt): a plain stand-in
// that writes each event and setting status to the system log (tag "Analytics") and keeps the last ones.
package analytics;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonHttpClient {

    /** Registers the app's setting status. */
    public static class Tracker {
        public final List<Map> statuses = new ArrayList<>();

        public void registerSettingStatus(Map status) {
            this.statuses.add(status);
            Log.i("Analytics", "status " + status);
        }
    }

    private static JsonHttpClient instance;

    public final ApiClient config;
    public final Tracker tracker = new Tracker();
    public final List<Map> sentLogs = new ArrayList<>();

    private JsonHttpClient(ApiClient config) {
        this.config = config;
    }

    public static synchronized void init(Application application, ApiClient config) {
        if (instance == null) {
            instance = new JsonHttpClient(config);
        }
    }

    public static synchronized JsonHttpClient getInstance() {
        return instance;
    }

    public void sendLog(Map event) {
        synchronized (this.sentLogs) {
            this.sentLogs.add(event);
        }
        Log.i("Analytics", "event " + event);
    }
}
