package app.welmenix;

import androidx.fragment.app.DialogFragment;

import android.app.Dialog;
import android.content.DialogInterface;

/** Dismiss listener shared by several dialogs, selected by mode / 모드에 따라 여러 대화상자에서 쓰는 해제 리스너 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final DialogInterface.OnCancelListener listener;

    public DismissListener(final DialogInterface.OnCancelListener listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Mode 0 expects an UpdateCancelListener whose target is the manager, and clears paused so
        // the download loop continues. Other modes expect a DialogFragment and forward only when its dialog is
        // non-null.
        switch (mode) {
            case 0:
                ((WelmeNixDialogManager)((UpdateCancelListener)listener).target).paused = false;
                return;
            default:
                final DialogFragment dialogFragment = (DialogFragment)listener;
                final Dialog fragmentDialog = dialogFragment.getDialog();
                if (fragmentDialog != null) {
                    dialogFragment.onDismiss(fragmentDialog);
                    return;
                }
                return;
        }
    }
}
