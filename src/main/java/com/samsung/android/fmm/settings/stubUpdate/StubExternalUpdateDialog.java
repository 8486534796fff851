package com.samsung.android.fmm.settings.stubUpdate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.welmenix.WelmeNixChecker;
import app.welmenix.WelmeNixDialogManager;
import app.welmenix.WelmeNixUtil;

import com.samsung.android.fmm.common.util.FmmLogger;

/**
 * Window without content that runs an app update another app asked for
 * (EXTERNAL_UPDATE_REQUEST): it checks the store when the last check is stale, then shows the
 * update dialogs of WelmeNixDialogManager. The caller named by the "caller" extra gets the
 * EXTERNAL_UPDATE_RESULT broadcast; the manager closes this window when the update ends.
 */
public class StubExternalUpdateDialog extends Activity {
    public final FmmLogger logger = new FmmLogger("StubExternalUpdateDialog");
    public final Handler handler = new Handler(Looper.getMainLooper());
    public WelmeNixDialogManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String caller = getIntent() != null ? getIntent().getStringExtra("caller") : null;
        this.logger.info("external update request : " + caller);
        WelmeNixUtil.saveStatus(this, "fmm.stub.update.caller", TextUtils.isEmpty(caller) ? "" : caller);
        this.manager = new WelmeNixDialogManager(this, null, null);
        if (WelmeNixUtil.isUpdateCheckNeeded(WelmeNixUtil.getStatus(this, "fmm.stub.api.checked.time"))) {
            this.manager.showAlertDialog(this, 55001);
            new Thread(() -> {
                boolean checked = false;
                try {
                    checked = new WelmeNixChecker(getApplicationContext()).checkForUpdate();
                } catch (Exception e) {
                    this.logger.logException(e);
                }
                final boolean result = checked;
                this.handler.post(() -> startUpdate(result));
            }).start();
        } else {
            startUpdate(true);
        }
    }

    /**
     * With a newer version known, the download dialog follows; otherwise the caller is told of the
     * failure (check failed, or nothing to update) and the window closes.
     */
    public final void startUpdate(boolean checked) {
        if (checked && WelmeNixUtil.isUpdateAvailable(this)) {
            this.manager.showAlertDialog(this, 55003);
            return;
        }
        this.logger.debug("no update to install, checked : " + checked);
        this.manager.dismissDialogs();
        this.manager.errorCode = checked ? 55000 : 55001;
        this.manager.handleError();
        finish();
    }
}
