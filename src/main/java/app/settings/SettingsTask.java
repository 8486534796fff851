/*
 * Runnable for FmmSettingsActivity work chosen by mode. Mode 0 runs an update check and, when an
 * update is available, posts a mode-1 task. Mode 1 writes a string resource into the activity's
 * menu item description.
 */
package app.settings;

import android.os.Handler;

import app.welmenix.WelmeNixChecker;
import app.welmenix.WelmeNixUtil;
import com.samsung.android.fmm.settings.FmmSettingsActivity;

import menuitem.SettingsModel;

public final class SettingsTask implements Runnable {
    public final int mode;
    public final FmmSettingsActivity activity;

    public SettingsTask(FmmSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        FmmSettingsActivity a = activity;
        switch (mode) {
            case 0:
                // Handler() binds to the running thread's Looper. On a thread without one it
                // throws, and the catch logs that like any other check failure.
                try {
                    new WelmeNixChecker(a.getApplicationContext()).checkForUpdate();
                    if (WelmeNixUtil.isUpdateAvailable(a.getApplicationContext())) {
                        new Handler().post(new SettingsTask(a, 1));
                    }
                } catch (Exception e) {
                    a.logger.logException(e);
                }
                return;

            default:
                SettingsModel settingsModel = a.fmmMenuItem;
                if (settingsModel != null) {
                    // Loads the text from a fixed string resource id each time the task runs.
                    String string = a.getString(2131820952);
                    String currentString = settingsModel.description;
                    // Assigns and calls onItemsChanged(false) only when the text differs. A null current
                    // value counts as different.
                    if (currentString == null || !currentString.equals(string)) {
                        settingsModel.description = string;
                        settingsModel.menu.onItemsChanged(false);
                    }
                }
        }
    }
}
