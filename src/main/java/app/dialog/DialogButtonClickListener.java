/*
 * Finishes an FMMCommonDialog from a button press, with a result set by the action code given at
 * construction.
 */
package app.dialog;

import android.content.DialogInterface;

import com.sec.dsm.system.FMMCommonDialog;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final FMMCommonDialog dialog;

    public DialogButtonClickListener(FMMCommonDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Codes 0, 2 and 4 finish with true; 1, 3 and every other value finish with false
        // whichever button fired, so a listener built with action 3 always gives false.
        switch (this.action) {
            case 0:
                dialog.finishWithResult(true);
                return;
            case 1:
                dialog.finishWithResult(false);
                return;
            case 2:
                dialog.finishWithResult(true);
                return;
            case 3:
                dialog.finishWithResult(false);
                return;
            case 4:
                dialog.finishWithResult(true);
                return;
            default:
                dialog.finishWithResult(false);
                return;
        }
    }
}
