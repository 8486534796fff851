/*
 * Routes a dialog cancel to one of several targets, chosen by mode. Mode 1 is set on the manager's
 * progress dialog. It pauses the download and shows a confirmation dialog whose buttons, cancel
 * handler and dismiss handler all wrap this same listener, so each reaches the manager through its
 * target. Mode 0 is that confirmation dialog's own cancel handler, and it shows the progress
 * dialog again.
 */
package app.welmenix;

import androidx.fragment.app.DialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.samsung.android.fmm.application.ElveVioResetPinDialog;
import com.samsung.android.fmm.application.UserVerifyDialog;

/** Cancel listener shared by several dialogs, selected by mode / 모드에 따라 여러 대화상자에서 쓰는 취소 리스너 */
public final class UpdateCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;
    public final Object target;

    /**
     * target must match mode: 0 an UpdateCancelListener, 1 the manager, 2 a DialogFragment, 3
     * ElveVioResetPinDialog, others UserVerifyDialog. A mismatch throws ClassCastException.
     */
    public UpdateCancelListener(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (mode) {
            case 0: {
                // The target here is the mode 1 listener, so its own target is the manager.
                final UpdateCancelListener owner = (UpdateCancelListener)target;
                ((WelmeNixDialogManager)owner.target).progressDialog.create();
                ((WelmeNixDialogManager)owner.target).progressDialog.show();
                return;
            }
            case 1: {
                final WelmeNixDialogManager welmeNixDialogManager = (WelmeNixDialogManager)target;
                // In the install state (55007), cancelling the progress dialog does nothing, so
                // installation cannot be interrupted from it.
                if (welmeNixDialogManager.errorCode != 55007) {
                    // Setting paused holds the download loop in its wait; DismissListener mode 0
                    // clears it whenever this confirmation dialog closes, whether by a button or
                    // by a cancel.
                    welmeNixDialogManager.paused = true;
                    final Context context = welmeNixDialogManager.context;
                    final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
                    final String text = context.getString(2131820560);
                    dialogBuilder.setMessage(text);
                    // Passing this listener lets UpdateClickListener reach the manager through
                    // target; mode 1 confirms the cancel, and mode 0 returns to the progress
                    // dialog.
                    dialogBuilder.setPositiveButton(2131820564, new UpdateClickListener(this, 1));
                    dialogBuilder.setNegativeButton(2131820563, new UpdateClickListener(this, 0));
                    dialogBuilder.setOnCancelListener(new UpdateCancelListener(0, this));
                    dialogBuilder.setOnDismissListener(new DismissListener(this, 0));
                    welmeNixDialogManager.cancelDialog = dialogBuilder.create();
                    welmeNixDialogManager.cancelDialog.create();
                    welmeNixDialogManager.cancelDialog.show();
                    // Touches outside are ignored, so only a button or a cancel closes the
                    // confirmation.
                    welmeNixDialogManager.cancelDialog.setCanceledOnTouchOutside(false);
                }
                return;
            }
            case 2: {
                final DialogFragment dialogFragment = (DialogFragment)target;
                final Dialog fragmentDialog = dialogFragment.getDialog();
                if (fragmentDialog != null) {
                    dialogFragment.onCancel(fragmentDialog);
                }
                return;
            }
            case 3: {
                final ElveVioResetPinDialog elveVioResetPinDialog = (ElveVioResetPinDialog)target;
                elveVioResetPinDialog.logger.debug("cancle dialog");
                elveVioResetPinDialog.dismissDialog();
                elveVioResetPinDialog.finish();
                return;
            }
            default:
                ((UserVerifyDialog)target).finish();
                return;
        }
    }
}
