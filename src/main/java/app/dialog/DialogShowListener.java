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
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. The positive button
        // starts disabled each time the dialog shows.
        locationAgreementDialog.dialog.getButton(-1).setEnabled(false);
        locationAgreementDialog.dialog.getButton(-2).setEnabled(true);
    }
}
