package app.dialog;

import android.view.ContextThemeWrapper;

import ui.AlertParams;

/** The parameters that {@link app.sheet.SheetDialogBuilder} collects, in the dialog's themed context. */
public class DialogParams extends AlertParams {

    public DialogParams(ContextThemeWrapper context) {
        super(context);
    }
}
