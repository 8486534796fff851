// Stand-in for firebase-messaging's Metadata (app package info cache) under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package A2;

import android.content.pm.PackageInfo;

public class y_2 {
    // gmsVersionCode, appVersionName
    public int b;
    public Object f;

    // getAppVersionCode
    public String a() {
        return "0";
    }

    // getPackageInfo
    public PackageInfo c(String packageName) {
        return null;
    }

    // populateAppVersionInfo
    public void h() {
    }
}
