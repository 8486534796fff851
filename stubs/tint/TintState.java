// Stand-in for appcompat's TintInfo under a renamed name (view-tint branch of
// app/receiver/TagGeofenceController only).
package tint;

public class TintState {
    public Object tintList;
    public boolean hasTintList;
    public Object tintMode;
    public boolean hasTintMode;
}
