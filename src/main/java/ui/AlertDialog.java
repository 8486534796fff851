package ui;

import android.content.Context;

/** The app's alert dialog, as the screens name it. */
public class AlertDialog extends AppDialog {

    public AlertDialog(Context context, int theme) {
        super(context, theme);
    }
}
