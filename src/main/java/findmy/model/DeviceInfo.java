/*
 * Mutable holder of a device's id, name, numeric type and timestamp.
 */
package findmy.model;

public final class DeviceInfo {
    public long timestamp;
    public String deviceId;
    public String name;
    public int type;

    public DeviceInfo() {
        super();
    }

    public DeviceInfo(int type, long timestamp, String name) {
        // Delegates with an empty deviceId; type moves from the first argument position here to
        // the last in the full constructor.
        this("", timestamp, name, type);
    }

    public DeviceInfo(String deviceId, long timestamp, String name, int type) {
        super();
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.name = name;
        this.type = type;
    }
}
