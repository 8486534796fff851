/*
 * Shows a sheet dialog with one positive button, reusing the view setup and dialog building
 * inherited from LocationAgreementDialog.
 */
package app.dialog;

import app.sheet.SheetDialogBuilder;

import com.sec.dsm.system.FMMAgreement;

public final class AgreementDialog extends LocationAgreementDialog {
    @Override
    public final void show() {
        setupViews();
        this.messageText.setText(this.activity.getString(2131821026));
        SheetDialogBuilder buildDialog = buildDialog(2131820959);
        // DialogClickListener action 1 calls recordAgreement(true) on this dialog.
        buildDialog.setPositiveButton(2131820722, new DialogClickListener(1, this));
        showDialog(this.activity, buildDialog);
    }

    public AgreementDialog(FMMAgreement fMMAgreement, int i) {
        super(fMMAgreement, i);
    }
}
