/*
 * Shows the device owner a sheet dialog offering to continue with a PIN reset or cancel. onCreate
 * checks the user and, when a Samsung account exists, the remote-control switch. It then inflates
 * a simple view, sets the title and body text, and attaches two click listeners that differ only
 * in their index. dismissDialog runs before the dialog is built and again from onDestroy, so at
 * most one dialog is held and none outlives the activity.
 */
package com.samsung.android.fmm.application;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.sheet.SheetDialogBuilder;
import app.welmenix.UpdateCancelListener;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.UserUtil;

import ui.BaseActionBarActivity;
import app.dialog.DialogParams;
import ui.SheetDialog;

public class ElveVioResetPinDialog extends BaseActionBarActivity {
    public final FmmLogger logger = new FmmLogger("ElveVioResetPinDialog");
    public SheetDialog dialog = null;
    public Context context = null;
    public View view = null;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // finish() doesn't stop onCreate, so a non-owner may still get a dialog; onDestroy
        // dismisses it.
        if (!UserUtil.isOwnerUser()) {
            this.logger.debug("Not owner user");
            finish();
        }
        // The remote-control check applies only when a Samsung account exists; without one, the
        // dialog is built whatever the switch says.
        if (DeviceUtil.hasSamsungAccount(getApplicationContext())) {
            if (!AndroidUtil.isRemoteControlEnabled(getApplicationContext())) {
                this.logger.debug("Master Switch status is Off");
                finish();
                return;
            }
        }
        this.context = getApplicationContext();
        // Drops any dialog still held by this instance before a new one replaces the reference.
        dismissDialog();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        if (layoutInflater == null) {
            this.logger.logError("LayoutInflater is null");
            return;
        }
        View inflate = layoutInflater.inflate(R.layout.fmm_sec_dialog_simple_view, null);
        this.view = inflate;
        boolean isDarkMode = DeviceUtil.isDarkMode(this.context);
        this.logger.debug("Night Mode : " + isDarkMode);
        TextView textView = (TextView) inflate.findViewById(R.id.secdialog_detailed_content);
        if (isDarkMode) {
            // -1 is the color int 0xFFFFFFFF, opaque white, which keeps the text readable on a
            // dark background.
            textView.setTextColor(-1);
        }
        SheetDialogBuilder builder = new SheetDialogBuilder(this);
        String title = getString(R.string.reset_pin_code_title);
        DialogParams params = (DialogParams) builder.owner;
        params.title = title;
        textView.setText(getString(R.string.reset_pin_code_content));
        params.view = this.view;
        builder.setPositiveButton(R.string.reset_pin_btn_continue, new ElveVioResetPinClickListener(this, 0));
        builder.setNegativeButton(R.string.common_cancel, new ElveVioResetPinClickListener(this, 1));
        params.onCancelListener = new UpdateCancelListener(3, this);
        SheetDialog create = builder.create();
        this.dialog = create;
        create.prepare();
        this.dialog.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    /**
     * Nulls the field after dismissing, so a second call, such as from onDestroy after a finish,
     * does nothing.
     */
    public final void dismissDialog() {
        SheetDialog current = this.dialog;
        if (current != null) {
            current.dismiss();
            this.dialog = null;
        }
    }
}
