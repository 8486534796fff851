package ui;

import android.content.Context;

/** The app's alert dialog, as the builders name it. */
public class SheetDialog extends AlertDialog {

    public SheetDialog(Context context, int theme) {
        super(context, theme);
    }
}
