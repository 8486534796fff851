package ui;

import android.content.Context;

/** The app's alert dialog. */
public class AppDialog extends androidx.appcompat.app.AlertDialog {

    public AppDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Builds the dialog's views now, so its buttons can be reached before show(). */
    public void prepare() {
        create();
    }

    /** Builds the dialog's views with the app's dialog style before it is shown. */
    public void applyDialogStyle() {
        create();
    }

    /** Builds the views again from the dialog's current content before it is shown again. */
    public void refresh() {
        create();
    }
}
