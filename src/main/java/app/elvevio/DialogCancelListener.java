/*
 * Handles cancellation of an ElveVioDialog by an action code fixed at construction. Code 0 saves
 * "N" through FmmDeviceInfo, sets result 0, dismisses and clears the dialog's held AlertDialog,
 * then finishes. Any other code logs and calls onDeclined().
 */
package app.elvevio;

import android.content.DialogInterface;

import com.samsung.android.fme.service.ElveVioDialog;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;

import androidx.appcompat.app.AlertDialog;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int action;
    public final ElveVioDialog dialog;

    public DialogCancelListener(ElveVioDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (action) {
            case 0:
                ElveVioDialog elveVioDialog = this.dialog;
                elveVioDialog.log.debug("cancle dialog");
                FmmDeviceInfo.getInstance().saveValue(10, elveVioDialog.context, "N");
                elveVioDialog.setResult(0);
                AlertDialog appDialog = elveVioDialog.dialog;
                // The AlertDialog may already be null. Clearing the field after dismissing means a
                // second cancel skips the dismiss.
                if (appDialog != null) {
                    appDialog.dismiss();
                    elveVioDialog.dialog = null;
                }
                elveVioDialog.finish();
                return;
            default:
                ElveVioDialog elveVioDialog2 = this.dialog;
                elveVioDialog2.log.info("requestParentConsentPopup : cancel");
                elveVioDialog2.onDeclined();
                return;
        }
    }
}
