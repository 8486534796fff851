// Stand-in for the vendor analytics SDK's configuration (R8-renamed; the SDK is not served): the settings
// the app gives when it starts the analytics client.
package analytics;

public class ApiClient {

    public int networkType;
    public boolean autoDeviceId;
    public String trackingId;
    public String version;
    public boolean alwaysRunning;
}
