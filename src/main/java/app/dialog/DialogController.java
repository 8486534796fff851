package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The content of an {@link AppAlertDialog} (the appcompat alert controller's fields, under the app's
 * names): set by the builder, handed on to the appcompat dialog when it is created.
 */
public class DialogController {
    public final AlertDialog dialog;
    public final Window window;
    public View customTitleView;
    public CharSequence title;
    public TextView titleView;
    public Drawable icon;
    public ImageView iconView;
    public CharSequence message;
    public TextView messageView;
    public ListAdapter adapter;
    public int checkedItem = -1;
    public ListView listView;
    public View view;
    public boolean viewSpacingSpecified;
    public final int listLayout;
    public final int multiChoiceItemLayout;
    public final int singleChoiceItemLayout;
    public final int listItemLayout;

    public DialogController(AlertDialog dialog, Context context, Window window) {
        this.dialog = dialog;
        this.window = window;
        TypedArray a = context.obtainStyledAttributes(null, androidx.appcompat.R.styleable.AlertDialog,
                androidx.appcompat.R.attr.alertDialogStyle, 0);
        this.listLayout = a.getResourceId(androidx.appcompat.R.styleable.AlertDialog_listLayout, 0);
        this.multiChoiceItemLayout = a.getResourceId(androidx.appcompat.R.styleable.AlertDialog_multiChoiceItemLayout, 0);
        this.singleChoiceItemLayout = a.getResourceId(androidx.appcompat.R.styleable.AlertDialog_singleChoiceItemLayout, 0);
        this.listItemLayout = a.getResourceId(androidx.appcompat.R.styleable.AlertDialog_listItemLayout, 0);
        a.recycle();
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        this.dialog.setButton(whichButton, text, listener);
    }

    /** Hands the content on to the appcompat dialog (before its views are built). */
    void apply() {
        if (this.customTitleView != null) {
            this.dialog.setCustomTitle(this.customTitleView);
        } else {
            if (this.title != null) {
                this.dialog.setTitle(this.title);
            }
            if (this.icon != null) {
                this.dialog.setIcon(this.icon);
            }
        }
        if (this.message != null) {
            this.dialog.setMessage(this.message);
        }
        if (this.listView != null) {
            this.listView.setAdapter(this.adapter);
            if (this.checkedItem > -1) {
                this.listView.setItemChecked(this.checkedItem, true);
                this.listView.setSelection(this.checkedItem);
            }
            if (this.view == null) {
                this.dialog.setView(this.listView);
            }
        }
        if (this.view != null) {
            this.dialog.setView(this.view);
        }
    }

    /** Finds the views the appcompat dialog built. */
    void bindViews() {
        this.titleView = this.window.findViewById(androidx.appcompat.R.id.alertTitle);
        this.iconView = this.window.findViewById(android.R.id.icon);
        this.messageView = this.window.findViewById(android.R.id.message);
    }
}
