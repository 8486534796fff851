// stands for the R8-renamed click of androidx.preference.SwitchPreference (b() = its onClick); library branch
// of a merged class, no job runs through it.
package r8.preference;

import android.content.Context;

public class SwitchPreference extends androidx.preference.SwitchPreference {
    public SwitchPreference(Context context) {
        super(context);
    }

    public void b() {
        onClick();
    }
}
