/*
 * Adjusts a LocationAgreementDialog's buttons from the show callback, so the owner's dialog field
 * must already be set when the dialog appears.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final LocationAgreementDialog owner;

    public DialogShowListener(LocationAgreementDialog locationAgreementDialog) {
        this.owner = locationAgreementDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        LocationAgreementDialog locationAgreementDialog = this.owner;
        // The positive button starts disabled each time the dialog shows.
        locationAgreementDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        // The negative button is enabled at the same moment, so only the positive one waits.
        locationAgreementDialog.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
    }
}
