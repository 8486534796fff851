// Stand-in for play-services' GoogleApi base under a second renamed name (fused-location branch of
// app/receiver/TagGeofenceController only).
package apiclient;

public class ApiBase {
    public String attributionTag;
}
