package elvevio.settings;

import android.content.DialogInterface;

/**
 * When a confirmation sheet of the settings screen closes, the reactivation lock switch shows the
 * stored state again (a confirmed change arrives later through its result) and the sheet is
 * forgotten.
 */
public final class ActivityResultCallback implements DialogInterface.OnDismissListener {
    public final ElveVioPreferenceFragment fragment;

    public ActivityResultCallback(ElveVioPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        synchronized (fragment) {
            fragment.refreshReactivationLock();
            fragment.dialog = null;
        }
    }
}
