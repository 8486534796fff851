/*
 * Runs one step of the stub update flow, chosen by the action code, against a shared
 * WelmeNixDialogManager. Action 0 queries WelmeNixChecker2 and posts through the manager's
 * handler. It posts action 1 to show an alert when a download URL came back, or action 2 to
 * dismiss dialogs and report the error. Action 3 handles a failed or cancelled download, and any
 * other value refreshes the progress text. All state lives on the manager.
 */
package app.welmenix;

import app.dialog.DialogParams;
import app.receiver.TagGeofenceController;
import app.sheet.SheetDialogBuilder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.IOException;

public final class WelmeNixTask implements Runnable {

    public WelmeNixTask(WelmeNixDialogManager welmeNixDialogManager, int action) {
        this.action = action;
        this.owner = welmeNixDialogManager;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                WelmeNixDialogManager manager = owner;
                Handler handler = manager.handler;
                // Set once the stub server has returned a download URL
                boolean stubFound = false;
                try {
                    // Any exception here leaves stubFound false, so it is handled exactly like an
                    // answer without a URL.
                    WelmeNixChecker2 checker = new WelmeNixChecker2(manager.context);
                    if (checker.requestStub(manager.apkSource, manager.apkSignature)) {
                        TagGeofenceController tagGeofenceController = checker.stubInfo;
                        if (tagGeofenceController != null && !TextUtils.isEmpty((String) tagGeofenceController.store)) {
                            // The whole stub holder is kept on the manager as updateInfo; its
                            // store field supplies the download URL.
                            manager.downloadUrl = (String) (manager.updateInfo = checker.stubInfo).store;
                            stubFound = true;
                        }
                    }
                } catch (Exception e) {
                    manager.logger.logException(e);
                }
                // Follow-up steps are posted rather than run inline, so they run on the handler's
                // thread.
                if (!stubFound) {
                    handler.post(new WelmeNixTask(manager, 2));
                    return;
                }
                // When this returns true the flow ends here and no alert is posted.
                if (manager.finishIfCancelled()) {
                    return;
                }
                handler.post(new WelmeNixTask(manager, 1));
                return;
            }
            case 1:
                owner.showAlertDialog(null, 55005);
                return;
            case 2: {
                WelmeNixDialogManager manager = owner;
                manager.dismissDialogs();
                manager.handleError();
                return;
            }
            case 3: {
                WelmeNixDialogManager manager = owner;
                // A failed download (verification included) and a cancelled one both end here; the branches
                // below tell them apart (getErrorMessage: DOWNLOAD_FAIL / DOWNLOAD_USER_CANCEL).
                    Context context = manager.context;
                    // With no recorded caller, or this package as caller, the error is shown
                    // locally as a sheet dialog unless the user cancelled. Otherwise only a
                    // failure broadcast goes out.
                    if (WelmeNixUtil.isCallerEmptyOrSelf(context)) {
                        manager.logger.info("processDownloadError tried on fmm menu");
                        if (!manager.cancelled) {
                            manager.dismissDialogs();
                            SheetDialogBuilder sheetDialogBuilder = new SheetDialogBuilder(context);
                            DialogParams params = (DialogParams) sheetDialogBuilder.owner;
                            params.title = params.context.getText(2131820558);
                            params.message = params.context.getText(2131820557);
                            sheetDialogBuilder.setPositiveButton(17039370, new LogClickListener());
                            params.onCancelListener = new NoOpCancelListener();
                            (manager.progressDialog = sheetDialogBuilder.create()).create();
                            manager.progressDialog.show();
                        }
                    } else {
                        manager.logger.info("processDownloadError send message to STF : ".concat(manager.getErrorMessage()));
                        manager.sendFailureBroadcast("caller is null");
                    }
                    // The host activity is finished on both paths.
                    Activity activity = manager.dialog;
                    if (activity != null) {
                        activity.finish();
                    }
                return;
            }
            default: {
                TextView textView = owner.messageView;
                WelmeNixDialogManager manager = owner;
                // Example: 512 of 2048 bytes gives (512/2048)*100 = 25. If total is 0, float
                // division gives NaN or Infinity, and the int cast turns these into 0 or
                // Integer.MAX_VALUE.
                float downloaded = (float) manager.downloadedBytes;
                float total = (float) manager.totalBytes;
                Object[] formatArgs = new Object[1];
                formatArgs[0] = (int) ((downloaded / total) * 100.0f);
                textView.setText(String.format(manager.context.getString(2131820561), formatArgs));
                return;
            }
        }
    }

    public final int action;

    public final WelmeNixDialogManager owner;
}
