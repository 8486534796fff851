// Stand-in for firebase-common's HeartBeatInfoStorage under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package r2;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class g_2 {
    public SharedPreferences a;

    // shouldSendSdkHeartBeat
    public boolean g(long millis) {
        return false;
    }

    // formatted UTC date of the time
    public String d(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date(millis));
    }

    // updateGlobalHeartBeat
    public void f(String date) {
    }
}
