// Stand-in for the vendor analytics SDK's device info (model, mcc, mnc) (SDK not served; only app/policy/PolicyClientBase.kt uses it; fewest members, no job runs through it).
package app.deviceinfo;

public class DeviceInfo {
    public String deviceModel;
    public String mcc;
    public String mnc;
}
