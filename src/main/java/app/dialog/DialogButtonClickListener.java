package app.dialog;

import android.content.DialogInterface;

import com.sec.dsm.system.FMMCommonDialog;

/**
 * The action alone picks the result; the clicked button index is ignored.
 */
public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final FMMCommonDialog dialog;

    public DialogButtonClickListener(FMMCommonDialog fMMCommonDialog, int i) {
        this.action = i;
        this.dialog = fMMCommonDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FMMCommonDialog fMMCommonDialog = this.dialog;
        // Actions 0, 2 and 4 finish with true; 1, 3 and any other value finish with false.
        // Changing a number here changes what the user's click reports.
        switch (this.action) {
            case 0:
                fMMCommonDialog.finishWithResult(true);
                return;
            case 1:
                fMMCommonDialog.finishWithResult(false);
                return;
            case 2:
                fMMCommonDialog.finishWithResult(true);
                return;
            case 3:
                fMMCommonDialog.finishWithResult(false);
                return;
            case 4:
                fMMCommonDialog.finishWithResult(true);
                return;
            default:
                fMMCommonDialog.finishWithResult(false);
                return;
        }
    }
}
