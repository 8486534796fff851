package taglocation;

/**
 * One connected tag of enhanced tracking, as sent by the companion app with connected_tag and
 * stored in the connectedtaginfo table (name, id, connectedUser, connectedDvc, region).
 */
public final class TagInfo {
    public String deviceId;
    public String deviceName;
    public String connectedUser;
    public String connectedDevice;
    public int region;
    public boolean nearby;

    @Override
    public String toString() {
        return "TagInfo{deviceId=" + deviceId + ", region=" + region + ", nearby=" + nearby + "}";
    }
}
