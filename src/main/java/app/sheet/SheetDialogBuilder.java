/*
 * One class filling several roles, set by which constructor made it. Built from a Context, it
 * gathers settings into a DialogParams through its setters, and create copies them into a new
 * AppAlertDialog. Built from a state and a BottomSheetBehavior, it works as a StateListener whose
 * onClick moves the sheet to that state. Other constructors only hold a logger, a request or a
 * list. The listener field has a different type in each role, so every cast in the builder methods
 * and in onClick works only for an instance made by the matching constructor.
 */
package app.sheet;

import app.dialog.AppAlertDialog;
import app.dialog.DialogController;
import app.dialog.DialogParams;
import app.dialog.ItemArrayAdapter;
import app.dialog.ItemClickHandler;
import app.dialog.MultiChoiceAdapter;
import app.dialog.MultiChoiceClickHandler;
import app.request.ParcelableRequest;
import com.google.android.gms.common.internal.Preconditions;
import app.state.StateListener;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.util.ArrayList;
import java.util.Collections;

public final class SheetDialogBuilder implements StateListener {
    /**
     * Holds a DialogParams, a BottomSheetBehavior, an FmmLogger, a one-element list, a
     * ParcelableRequest or an ArrayList, depending on the constructor.
     */
    public final Object listener;
    /**
     * For the Context constructor this is the resolved theme passed to AppAlertDialog; for the
     * listener role it is the target sheet state.
     */
    public final int state;
    /** The dialog parameters of a builder made from a Context (the same object as listener). */
    public Object owner;
    public Object params;

    public SheetDialogBuilder(int state, Object listener) {
        this.listener = listener;
        this.state = state;
    }

    public SheetDialogBuilder(Context context) {
        // The first result is kept as state for create; that same result is passed to
        // resolveDialogTheme again to theme the ContextThemeWrapper.
        int resolveDialogTheme = AppAlertDialog.resolveDialogTheme(context, 0);
        this.listener = new DialogParams(new ContextThemeWrapper(context, AppAlertDialog.resolveDialogTheme(context, resolveDialogTheme)));
        this.state = resolveDialogTheme;
        // owner and params point at the same DialogParams as listener.
        this.owner = this.listener;
        this.params = this.listener;
    }

    public SheetDialogBuilder(int i) {
        // Selector 2 makes an instance that holds a logger; any other value stores 1 and a
        // one-element list holding null.
        switch (i) {
            case 2:
                FmmLogger fmmLogger = new FmmLogger("DeliveryReportManager");
                this.listener = fmmLogger;
                this.state = 2131755008;
                fmmLogger.debug("DeliveryReportManager is created.");
                return;
            default:
                this.state = 1;
                this.listener = Collections.singletonList(null);
                return;
        }
    }

    public SheetDialogBuilder(ParcelableRequest parcelableRequest, int state) {
        // A null request is rejected before any field is set.
        Preconditions.checkNotNull(parcelableRequest);
        this.listener = parcelableRequest;
        this.state = state;
    }

    public SheetDialogBuilder(ArrayList arrayList) {
        this.state = 0;
        this.listener = arrayList;
    }

    public AppAlertDialog create() {
        DialogParams params = (DialogParams) this.listener;
        AppAlertDialog dialog = new AppAlertDialog(params.context, this.state);
        View view = params.customTitleView;
        DialogController controller = dialog.controller;
        // A custom title view takes the place of both title and icon, and neither is applied.
        if (view != null) {
            controller.customTitleView = view;
        } else {
            CharSequence title = params.title;
            if (title != null) {
                controller.title = title;
                TextView titleView = controller.titleView;
                // The controller fields are always set; the title and icon views are updated only
                // if they already exist.
                if (titleView != null) {
                    titleView.setText(title);
                }
                controller.window.setTitle(title);
            }
            Drawable drawable = params.icon;
            if (drawable != null) {
                controller.icon = drawable;
                ImageView imageView = controller.iconView;
                if (imageView != null) {
                    // The icon view is shown only when an icon is supplied.
                    imageView.setVisibility(View.VISIBLE);
                    controller.iconView.setImageDrawable(drawable);
                }
            }
        }
        CharSequence message = params.message;
        if (message != null) {
            controller.message = message;
            TextView messageView = controller.messageView;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        // A listener without button text is dropped.
        CharSequence positiveText = params.positiveButtonText;
        DialogInterface.OnClickListener positiveListener = params.positiveButtonListener;
        if (positiveText != null) {
            controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        CharSequence negativeText = params.negativeButtonText;
        DialogInterface.OnClickListener negativeListener = params.negativeButtonListener;
        if (negativeText != null) {
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        if (params.items != null || params.adapter != null) {
            // A list is built only when items or an adapter was supplied.
            ListView listView = (ListView) params.inflater.inflate(controller.listLayout, null);
            boolean multiChoice = params.isMultiChoice;
            ContextThemeWrapper context = params.context;
            Object adapter;
            if (multiChoice) {
                // Multi-choice ignores params.adapter and always builds its adapter from items.
                adapter = new MultiChoiceAdapter(params, context, controller.multiChoiceItemLayout, params.items, listView);
            } else {
                // Outside multi-choice, a supplied adapter takes precedence, and the layout chosen
                // here is used only when an adapter has to be built from items.
                int i = params.isSingleChoice ? controller.singleChoiceItemLayout : controller.listItemLayout;
                adapter = params.adapter;
                if (adapter == null) {
                    adapter = new ItemArrayAdapter(context, i, android.R.id.text1, params.items);
                }
            }
            controller.adapter = (ListAdapter) adapter;
            controller.checkedItem = params.checkedItem;
            // itemClickListener takes precedence, so at most one click handler is attached.
            if (params.itemClickListener != null) {
                listView.setOnItemClickListener(new ItemClickHandler(params, controller));
            } else if (params.multiChoiceListener != null) {
                listView.setOnItemClickListener(new MultiChoiceClickHandler(params, listView, controller));
            }
            // If both flags are set, single wins.
            if (params.isSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (params.isMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            controller.listView = listView;
        }
        View customView = params.view;
        if (customView != null) {
            controller.view = customView;
            // The custom view is stored and the spacing flag is cleared.
            controller.viewSpacingSpecified = false;
        }
        dialog.setCancelable(params.cancelable);
        // A non-cancelable dialog leaves touch-outside at the dialog's default rather than setting
        // it false.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        // Both listeners are set even when null, which replaces any earlier listener.
        dialog.setOnCancelListener(params.onCancelListener);
        dialog.setOnDismissListener(params.onDismissListener);
        DialogInterface.OnKeyListener onKeyListener = params.onKeyListener;
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        return dialog;
    }

    /**
     * Valid only for an instance made with a state and a BottomSheetBehavior; the click is always
     * reported as handled.
     */
    @Override
    public boolean onClick(View view) {
        ((BottomSheetBehavior) this.listener).setState(this.state);
        return true;
    }

    /**
     * Resource-id setters resolve the text through params.context at call time.
     */
    public void setNegativeButton(int i, DialogInterface.OnClickListener onClickListener) {
        DialogParams params = (DialogParams) this.listener;
        params.negativeButtonText = params.context.getText(i);
        params.negativeButtonListener = onClickListener;
    }

    public void setPositiveButton(int i, DialogInterface.OnClickListener onClickListener) {
        DialogParams params = (DialogParams) this.listener;
        params.positiveButtonText = params.context.getText(i);
        params.positiveButtonListener = onClickListener;
    }

    public void setPositiveButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        DialogParams params = (DialogParams) this.listener;
        params.positiveButtonText = charSequence;
        params.positiveButtonListener = onClickListener;
    }

    /**
     * Returns the live DialogParams, so changes made through it affect the next create.
     */
    public DialogParams getAlertParams() {
        return (DialogParams) this.listener;
    }

    public SheetDialogBuilder setTitle(int i) {
        DialogParams params = (DialogParams) this.listener;
        params.title = params.context.getText(i);
        return this;
    }

    public SheetDialogBuilder setTitle(CharSequence charSequence) {
        ((DialogParams) this.listener).title = charSequence;
        return this;
    }

    public SheetDialogBuilder setMessage(int i) {
        DialogParams params = (DialogParams) this.listener;
        params.message = params.context.getText(i);
        return this;
    }

    public SheetDialogBuilder setMessage(CharSequence charSequence) {
        ((DialogParams) this.listener).message = charSequence;
        return this;
    }

    public SheetDialogBuilder setView(View view) {
        ((DialogParams) this.listener).view = view;
        return this;
    }

    public SheetDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        ((DialogParams) this.listener).onCancelListener = onCancelListener;
        return this;
    }

    public void setNegativeButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        DialogParams params = (DialogParams) this.listener;
        params.negativeButtonText = charSequence;
        params.negativeButtonListener = onClickListener;
    }
}
