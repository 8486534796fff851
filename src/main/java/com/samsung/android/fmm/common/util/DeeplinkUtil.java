/*
 * Launches the app's settings activity as a new task with a fragment-arguments bundle, then
 * collapses the status bar panel if it is expanded. launch only forwards to openFmmSettings, which
 * does nothing for a null context and logs, rather than throws, any failure after the intent is
 * built.
 */
package com.samsung.android.fmm.common.util;

import android.app.SemStatusBarManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public abstract class DeeplinkUtil {

	public static final FmmLogger logger = new FmmLogger("DeeplinkUtil");

	public static synchronized void openFmmSettings(Context context) {

		logger.debug("Start Fmm setting activity");
		if (context != null) {
			Intent intent = new Intent();
			try {
				Class<?> settingsActivityClass = Class.forName("com.samsung.android.fmm.settings.FmmSettingsActivity");
				intent = new Intent(context, settingsActivityClass);
			} catch (ClassNotFoundException e) {
				logger.logException(e);
			}
			// The new-task flag lets a non-activity context start the activity. If the class
			// lookup above failed, the intent has no target but still gets this flag and the
			// extras, and any exception from starting it is logged by the catch below.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString(":settings:fragment_args_key", "samsung_account");
			intent.putExtra(":settings:show_fragment_args", bundle);
			try {
				context.startActivity(intent);
				SemStatusBarManager semStatusBarManager = (SemStatusBarManager) context.getSystemService("sem_statusbar");
				if (semStatusBarManager != null) {
					logger.debug("isPanelExpanded : " + semStatusBarManager.isPanelExpanded());
					if (semStatusBarManager.isPanelExpanded()) {
						semStatusBarManager.collapsePanels();
					}
				}
			} catch (Exception e2) {
				logger.logErrorWithException("FindMyMobileSetting Exception Build version : " + Build.VERSION.SDK_INT, e2);
			}
		}
	}

	public static void launch(Context context) {
		openFmmSettings(context);
	}
}
