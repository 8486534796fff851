/*
 * Handles the buttons of the cancel confirmation dialog that UpdateCancelListener mode 1 builds.
 * Mode 0 shows the progress dialog again. Every other mode confirms the cancel by setting the
 * manager's cancelled flag, which the download loop checks between reads.
 */
package app.welmenix;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog.DialogClickListener;

/** Click listener for the stub update cancel dialog / 스텁 업데이트 취소 대화상자 클릭 리스너 */
public final class UpdateClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final UpdateCancelListener owner;

    public UpdateClickListener(final UpdateCancelListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            default: {
                final Context context = ((WelmeNixDialogManager)owner.target).context;
                final String updateCaller = WelmeNixUtil.getUpdateCaller(context);
                final WelmeNixDialogManager welmeNixDialogManager = (WelmeNixDialogManager)owner.target;
                // When an update caller exists and the state is not downloading (55005), the
                // progress dialog is shown again with a new message and cannot be cancelled.
                if (updateCaller != null && welmeNixDialogManager.errorCode != 55005) {
                    welmeNixDialogManager.messageView.setText(welmeNixDialogManager.context.getString(2131820559));
                    welmeNixDialogManager.progressDialog.setCancelable(false);
                    welmeNixDialogManager.progressDialog.create();
                    welmeNixDialogManager.progressDialog.show();
                }
                welmeNixDialogManager.cancelled = true;
                final DialogClickListener clickListener = welmeNixDialogManager.clickListener;
                if (clickListener != null) {
                    // The click is passed on to the manager's optional clickListener only after
                    // cancelled is set.
                    clickListener.onClick(dialog, which);
                    return;
                }
                return;
            }
            case 0: {
                ((WelmeNixDialogManager)owner.target).progressDialog.create();
                ((WelmeNixDialogManager)owner.target).progressDialog.show();
                return;
            }
        }
    }
}
