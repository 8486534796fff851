package app.dialog;

import android.content.DialogInterface;

import com.sec.dsm.system.FMMCommonDialog;

/**
 * Every action finishes with false, so a cancel is never reported as a positive result, whichever
 * action the listener was built with.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int action;
    public final FMMCommonDialog dialog;

    public DialogCancelListener(FMMCommonDialog fMMCommonDialog, int i) {
        this.action = i;
        this.dialog = fMMCommonDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        FMMCommonDialog fMMCommonDialog = this.dialog;
        switch (this.action) {
            case 0:
                fMMCommonDialog.finishWithResult(false);
                return;
            case 1:
                fMMCommonDialog.finishWithResult(false);
                return;
            default:
                fMMCommonDialog.finishWithResult(false);
                return;
        }
    }
}
