package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

import ui.SheetDialog;

/**
 * The dialog that {@link app.sheet.SheetDialogBuilder#create()} makes: an appcompat alert dialog whose
 * content the {@link DialogController} holds until the dialog is created.
 */
public class AppAlertDialog extends SheetDialog {

    public final DialogController controller;

    public AppAlertDialog(Context context, int theme) {
        super(context, resolveDialogTheme(context, theme));
        this.controller = new DialogController(this, getContext(), getWindow());
    }

    /** The theme: the given one, or else the theme's alertDialogTheme attribute. */
    public static int resolveDialogTheme(Context context, int theme) {
        if (((theme >>> 24) & 255) >= 1) {
            return theme;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.controller.apply();
        super.onCreate(savedInstanceState);
        this.controller.bindViews();
    }
}
