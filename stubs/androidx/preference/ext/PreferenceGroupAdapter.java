// Stand-in for androidx.preference's PreferenceGroupAdapter in the vendor fork's renamed package: only the
// handler and update runnable (R8-era fields) that a merged class's library branch reaches.
package androidx.preference.ext;

import android.os.Handler;
import android.os.Looper;

public class PreferenceGroupAdapter {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable updateRunnable;

    public PreferenceGroupAdapter(Runnable updateRunnable) {
        this.updateRunnable = updateRunnable;
    }
}
