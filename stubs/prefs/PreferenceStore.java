// Stand-in for the vendor analytics SDK's preferences access (SDK not served; only the library branch of app/device/store/DeviceLogStore.kt uses it; fewest members, no job runs through it).
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
    private PreferenceStore() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE);
    }
}
