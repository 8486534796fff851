// Stand-in for the vendor analytics SDK's configuration (R8-renamed; the SDK is not served): the settings
// the app gives when it starts the analytics client.
package analytics;

public class ApiClient {

    public int networkType;
    public boolean autoDeviceId;
    public String trackingId;
    public String version;
    public boolean alwaysRunning;
    // the user's agreement to send analytics logs; by default it answers from the system property
    // "analytics.user_agreement" ("true" = agreed), which a run can set
    public Consent consent = () -> Boolean.parseBoolean(System.getProperty("analytics.user_agreement", "false"));

    public interface Consent {
        boolean isGranted();
    }
}
