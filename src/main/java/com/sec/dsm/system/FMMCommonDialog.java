/*
 * Shows one of three two-button sheet dialogs, chosen by the intent's requestCode extra, and
 * reports the outcome through its result. Each dialog gets its title, message and cancel listener
 * on the builder's AlertParams owner, has DialogButtonClickListener variants attached to its
 * buttons, and is then prepared and shown. finishWithResult maps a boolean to RESULT_OK or
 * RESULT_CANCELED and finishes; back uses it with false.
 */
package com.sec.dsm.system;

import com.samsung.android.fmm.R;
import app.dialog.DialogButtonClickListener;
import app.dialog.DialogCancelListener;
import app.sheet.SheetDialogBuilder;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.fmm.common.util.FmmLogger;

import ui.AlertDialog;
import ui.AlertParams;
import ui.BaseActionBarActivity;

public class FMMCommonDialog extends BaseActionBarActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;
    public final FmmLogger logger = new FmmLogger("FMMCommonDialog");
    /**
     * This is set to the activity itself in onCreate and serves as the Context for each
     * SheetDialogBuilder.
     */
    public FMMCommonDialog dialogContext;
    public AlertDialog dialog;

    public FMMCommonDialog() {
        this.dialog = null;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Back reports RESULT_CANCELED after the base class has handled the press.
        finishWithResult(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dialogContext = this;
        Intent thisIntent = getIntent();
        String text;

        // Unknown or absent codes, including the default 0, fall to the default branch, which logs
        // and finishes without calling setResult.
        int requestCode = thisIntent.getIntExtra("requestCode", DEFAULT_REQUEST_CODE);
        FmmLogger logger = this.logger;
        switch (requestCode) {
            case 1011:
                // Each case uses its own listener numbers: 1011 takes button variants 0 and 1 with
                // cancel variant 0, 1012 takes 4 and 5 with cancel variant 2, and 1013 takes 2 and
                // 3 with cancel variant 1.
                SheetDialogBuilder parentts = new SheetDialogBuilder(this.dialogContext);
                text = getString(R.string.agreement_location_off_last_location_message);
                ((AlertParams) parentts.owner).message = text;
                text = getString(R.string.agreement_location_off_title);
                ((AlertParams) parentts.owner).title = text;
                parentts.setPositiveButton(R.string.agreement_turn_on, new DialogButtonClickListener(this, 0));
                parentts.setNegativeButton(R.string.common_cancel_button, new DialogButtonClickListener(this, 1));
                ((AlertParams) parentts.owner).onCancelListener = new DialogCancelListener(this, 0);
                this.dialog = parentts.create();
                // If prepare or show throws, the exception is logged and onCreate returns with the
                // activity still open and no result set.
                try {
                    this.dialog.prepare();
                    this.dialog.show();
                    return;
                } catch (Exception e) {

                    logger.logException(e);
                    return;
                }
            case 1012:
                SheetDialogBuilder emergencyts = new SheetDialogBuilder(this.dialogContext);
                text = getString(R.string.agreement_location_off_offline_message);
                ((AlertParams) emergencyts.owner).message = text;
                text = getString(R.string.agreement_location_off_title);
                ((AlertParams) emergencyts.owner).title = text;
                emergencyts.setPositiveButton(R.string.agreement_turn_on, new DialogButtonClickListener(this, 4));
                emergencyts.setNegativeButton(R.string.common_cancel_button, new DialogButtonClickListener(this, 5));
                ((AlertParams) emergencyts.owner).onCancelListener = new DialogCancelListener(this, 2);
                this.dialog = emergencyts.create();
                try {
                    this.dialog.prepare();
                    this.dialog.show();
                    return;
                } catch (Exception e) {

                    logger.logException(e);
                    return;
                }
            case 1013:
                SheetDialogBuilder wearablets = new SheetDialogBuilder(this.dialogContext);
                // The app name fills the format argument in both the update message and the title,
                // so each getString call gets its own one-element argument array.
                Object[] formatArgs = new Object[1];
                formatArgs[0] = getString(R.string.fmm_app_name);
                text = getString(R.string.update_required_message, formatArgs);
                ((AlertParams) wearablets.owner).message = text;
                formatArgs = new Object[1];
                formatArgs[0] = getString(R.string.fmm_app_name);
                text = getString(R.string.update_required_title, formatArgs);
                ((AlertParams) wearablets.owner).title = text;
                wearablets.setPositiveButton(R.string.update_required_button, new DialogButtonClickListener(this, 2));
                wearablets.setNegativeButton(R.string.common_cancel_button, new DialogButtonClickListener(this, 3));
                ((AlertParams) wearablets.owner).onCancelListener = new DialogCancelListener(this, 1);
                this.dialog = wearablets.create();
                try {
                    this.dialog.prepare();
                    this.dialog.show();
                    return;
                } catch (Exception e) {
                    logger.logException(e);
                    return;
                }
            default:
                logger.debug("There is no value in \"requestCode\"");
                finish();
        }

    }

    public final void finishWithResult(boolean result) {
        // true maps to -1 (RESULT_OK) and false to 0 (RESULT_CANCELED). setResult comes before
        // finish so the caller receives the code.
        int i = 0;
        if (result) {
            i = -1;
        }
        setResult(i);
        finish();
    }
}
