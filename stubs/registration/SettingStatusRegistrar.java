// Stand-in for the vendor analytics SDK's setting-status registration (SDK not served; only the library branch of app/device/store/DeviceLogStore.kt uses it; fewest members, no job runs through it).
package registration;

public class SettingStatusRegistrar {
    public Object context;
    public Object config;

    public static boolean shouldSend(SettingStatusRegistrar registrar) {
        return false;
    }
}
