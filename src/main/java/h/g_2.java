package h;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's alert dialog under its R8 name: an appcompat alert dialog. */
public class g_2 extends AlertDialog {

    public g_2(Context context, int theme) {
        super(context, theme);
    }

    /** Builds the dialog's views now, so its buttons can be reached before show(). */
    public void k() {
        create();
    }

    /** Builds the dialog's views now, so its buttons can be reached before show(). */
    public void prepare() {
        create();
    }
}
