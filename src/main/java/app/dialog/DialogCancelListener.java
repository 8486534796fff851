/*
 * Finishes an FMMCommonDialog with a false result when the dialog is cancelled.
 */
package app.dialog;

import android.content.DialogInterface;

import com.sec.dsm.system.FMMCommonDialog;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int action;
    public final FMMCommonDialog dialog;

    public DialogCancelListener(FMMCommonDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // All branches behave the same for action 0, 1 or any other value, so the action code does
        // not change what a cancel does.
        switch (this.action) {
            case 0:
                dialog.finishWithResult(false);
                return;
            case 1:
                dialog.finishWithResult(false);
                return;
            default:
                dialog.finishWithResult(false);
                return;
        }
    }
}
