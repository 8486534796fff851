/*
 * Decides whether the owning service should keep running, and posts a notification built from a
 * received message. shouldKeepAlive reads the account, push, helper and wearable managers held by
 * the shared appState, plus battery level and a system setting, and logs each reason that holds.
 * showMessageNotification decodes the message body from Base64 into UTF-8 text and passes it, with
 * fixed resource IDs, to InstantNotificationManager.
 */
package com.samsung.android.fmm.application;

import android.util.Base64;

import app.notification.InstantNotificationManager;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.vo.MessageVO;

import java.nio.charset.StandardCharsets;

public final class AppMessageNotifier {
  public final FmmService2 appState;

  public AppMessageNotifier(final FmmService2 appState) {
    this.appState = appState;
  }

  /**
   * Returns true if any of five conditions holds. Each condition is checked once for logging and
   * again in the return, so the log and the result come from separate calls. The low-battery case
   * counts only when the level is at or below 15 and send_last_location is set: a level of 15 with
   * the flag keeps the service alive, while 16 with the flag, or 10 without it, does not.
   */
  public boolean shouldKeepAlive() {
    final FmmService2 app = appState;
    if (app.accountManager.running) {
      app.logger.debug("Account manager is running");
    }
    if (app.pushManager.isRunning()) {
      app.logger.debug("Push manager is running");
    }
    if (app.serviceHelper != null && app.serviceHelper.hasActiveTasks()) {
      app.logger.debug("Fmm operation is running");
    }
    if (app.wearableManager.hasWearable()) {
      app.logger.debug("Wearable exists");
    }
    boolean isLowBattery = DeviceUtil.getBatteryLevel(app.getApplicationContext()) <= 15;
    boolean isLastLocEnabled = DeviceUtil.getSystemSettingFlag(app.getApplicationContext(), "send_last_location");
    if (isLowBattery && isLastLocEnabled) {
      app.logger.debug("Battery is low.");
    }
    return app.accountManager.running
        || app.pushManager.isRunning()
        || (app.serviceHelper != null && app.serviceHelper.hasActiveTasks())
        || app.wearableManager.hasWearable()
        || (isLowBattery && isLastLocEnabled);
  }

  public void showMessageNotification(MessageVO vo) {
    FmmService2 app = appState;
    // The message must be Base64 with no line wrapping; malformed input makes Base64.decode throw
    // IllegalArgumentException, which this method does not catch.
    new InstantNotificationManager(app.getApplicationContext()).createNotification(
        true,
        1015,
        new String(Base64.decode(vo.getMsg(), Base64.NO_WRAP), StandardCharsets.UTF_8),
        System.currentTimeMillis(),
        R.string.fmm_name_title,
        R.string.System_App_Information,
        -1,
        R.string.app_name,
        R.string.description,
        R.string.fmm_sound_noti);
  }
}
