package taglocation;

/**
 * One stored location of a connected tag (a row of locationinfo): where the phone was when the
 * tag's geofence was left, kept until it is reported with the other locations of the same tag.
 */
public final class TagDevice {
    public long id;
    public String tagId;
    public String method;
    public double latitude;
    public double longitude;
    public float accuracy;
    public long saveTime;
    public boolean valid;
    public String connectedDevice;
    public String connectedUser;
    public int region;

    @Override
    public String toString() {
        return "TagDevice{tagId=" + tagId + ", saveTime=" + saveTime + ", valid=" + valid + "}";
    }
}
