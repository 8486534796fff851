/*
 * Reacts to a dialog being cancelled for one of two target types, picked by the action code, and
 * casts target to match.
 */
package app.dialog;

import android.content.DialogInterface;

import elvevio.settings.ElveVioPreferenceFragment;

public final class DialogCancelHandler implements DialogInterface.OnCancelListener {
    public final int action;
    public final Object target;

    public DialogCancelHandler(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Object obj = this.target;
        switch (this.action) {
            case 0:
                // Action 0: the activity returns result code 0 (RESULT_CANCELED) with its own
                // launching intent and then closes.
                LocationAgreementDialog locationAgreementDialog = (LocationAgreementDialog) obj;
                locationAgreementDialog.activity.setResult(0, locationAgreementDialog.activity.getIntent());
                locationAgreementDialog.activity.finish();
                return;
            default:
                // Any action other than 0 expects an ElveVioPreferenceFragment target.
                ElveVioPreferenceFragment elveVioPreferenceFragment = (ElveVioPreferenceFragment) obj;
                // The preference is set back to checked and re-enabled, so cancelling leaves it
                // switched on and usable.
                elveVioPreferenceFragment.communityFindingPreference.setChecked(true);
                elveVioPreferenceFragment.communityFindingPreference.setEnabled(true);
                return;
        }
    }
}
