/*
 * Activity that shows a non-cancelable sheet dialog. Its text is assembled from the eos_notice
 * string resources with the app label filled in, followed by a fixed support address, and the
 * dialog has a single confirm button. onCreate builds and shows the dialog and logs any exception
 * instead of letting it escape; onDestroy dismisses the dialog.
 */
package com.samsung.android.fmm.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.sheet.SheetDialogBuilder;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import app.dialog.DialogParams;
import ui.SheetDialog;

public class UnlockEosDialog extends Activity {
    public final FmmLogger logger = new FmmLogger("UnlockEosDialog");
    public SheetDialog dialog = null;
    public View view = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A fresh Activity instance starts with a null dialog, so this dismissal matters only
            // if onCreate runs again on the same instance.
            SheetDialog current = this.dialog;
            if (current != null) {
                current.dismiss();
                this.dialog = null;
            }
            LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
            if (inflater == null) {
                this.logger.logError("LayoutInflater is null");
                return;
            }
            this.view = inflater.inflate(R.layout.fmm_sec_dialog_simple_view_scroll, null);
            String p = getString(R.string.app_label);
            StringBuilder sb = new StringBuilder();
            // The app label is substituted into the format strings; each section is a heading line
            // and a detail line followed by a blank line.
            sb.append(String.format(getString(R.string.eos_notice_unlock_ended), p)).append("\n");
            sb.append(getString(R.string.eos_notice_unlock_ended_detail)).append("\n\n");
            sb.append(String.format(getString(R.string.eos_notice_other_features), p)).append("\n");
            sb.append(getString(R.string.eos_notice_other_features_detail)).append("\n\n");
            sb.append(getString(R.string.eos_notice_contact)).append("\n");
            sb.append(getString(R.string.eos_notice_contact_detail)).append("\n\n");
            // Both the escaped "&lt;br/>" form and a literal "<br/><br/>" in the resource become a
            // single newline, since setText here shows plain text.
            sb.append(getString(R.string.eos_notice_support_link).replaceAll("&lt;br/>", "\n").replaceAll("<br/><br/>", "\n")).append("\n");
            sb.append("https://vendor.example/support");
            String szLog = sb.toString();
            DeviceUtil.isDarkMode(getApplicationContext());
            SheetDialogBuilder builder = new SheetDialogBuilder(this);
            DialogParams params = (DialogParams) builder.owner;
            params.title = String.format(getString(R.string.fmm_eos_badge_title), p);
            TextView field = (TextView) this.view.findViewById(R.id.eos_notice_text);
            field.setText(szLog);
            params.view = this.view;
            // Not cancelable, so back presses and outside taps don't close it; the confirm button
            // is its only button.
            params.cancelable = false;
            builder.setPositiveButton(getString(R.string.common_confirm), new DialogClickListener(0, this));
            this.dialog = builder.create();
            this.dialog.prepare();
            this.dialog.show();
            // -1 is DialogInterface.BUTTON_POSITIVE, the confirm button added above.
            this.dialog.getButton(-1).setEnabled(true);
        } catch (Exception ex) {
            this.logger.logException(ex);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not leaked past the activity.
        SheetDialog current = this.dialog;
        if (current != null) {
            current.dismiss();
            this.dialog = null;
        }
        super.onDestroy();
    }
}
