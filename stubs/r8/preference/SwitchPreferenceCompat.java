// stands for the R8-renamed click of androidx.preference.SwitchPreferenceCompat (b() = its onClick); library
// branch of a merged class, no job runs through it.
package r8.preference;

import android.content.Context;

public class SwitchPreferenceCompat extends androidx.preference.SwitchPreferenceCompat {
    public SwitchPreferenceCompat(Context context) {
        super(context);
    }

    public void b() {
        onClick();
    }
}
