/*
 * One receiver class serves three roles, chosen by eventType at construction: 0 for a timer tick,
 * 1 for Bluetooth broadcasts, and any other value for package broadcasts. A timer tick asks the
 * owner's lifecycleManager to schedule a check. Bluetooth and package events are not handled here:
 * their extras are tagged with the action under both "FMM_EVENT_ACTION" and "action", wrapped in a
 * Message and passed to owner.operationHandler. In those two paths, exceptions are logged and
 * swallowed rather than thrown out of onReceive.
 */
package com.samsung.android.fmm.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

public final class EventReceiver extends BroadcastReceiver {
  public final FmmService2 owner;
  /**
   * Set by the code that registers this receiver: 0 selects the timer path, 1 the Bluetooth path,
   * and any other value the package path.
   */
  public final int eventType;

  public EventReceiver(final FmmService2 owner, final int eventType) {
    super();
    this.eventType = eventType;
    this.owner = owner;
  }

  @Override
  public final void onReceive(final Context context, final Intent intent) {
    switch (eventType) {
      case 0:
        owner.logger.debug("FMM service timer is triggered.");
        owner.lifecycleManager.scheduleLifeCycleCheck();
        return;
      case 1:
        // bluetooth events
        try {
          if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            final String action = intent.getAction();
            int eventId;
            // Maps the four recognised Bluetooth actions to ids 0 to 3, and any other action to
            // -1, which is only logged. The id only filters; the Message carries the action
            // string, not the id.
            switch (action) {
              case "android.bluetooth.device.action.ACL_CONNECTED":
                eventId = 2;
                break;
              case "com.samsung.bluetooth.adapter.action.BLE_STATE_CHANGED":
                eventId = 3;
                break;
              case "android.bluetooth.device.action.ACL_DISCONNECTED":
                eventId = 1;
                break;
              case "android.bluetooth.device.action.BOND_STATE_CHANGED":
                eventId = 0;
                break;
              default:
                eventId = -1;
                break;
            }
            if (eventId != 0 && eventId != 1 && eventId != 2 && eventId != 3) {
              owner.logger.debug("unknown event received : " + intent.getAction());
            } else {
              final Message message = new Message();
              final Bundle extras = intent.getExtras();
              // An intent with no extras is dropped without a log, because there is no Bundle to
              // carry the action.
              if (extras != null) {
                extras.putString("FMM_EVENT_ACTION", intent.getAction());
                extras.putString("action", intent.getAction());
                message.setData(extras);
                owner.operationHandler.sendMessage(message);
              }
            }
          } else {
            owner.logger.logError("Intent is null");
          }
        } catch (Exception e) {
          owner.logger.logException(e);
        }
        return;
      default:
        // package events
        try {
          if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getData() != null) {
            // Only PACKAGE_REMOVED is forwarded; any other action that has data is ignored without
            // a log.
            if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
              final String packageName = intent.getData().getSchemeSpecificPart();
              // A removal that is part of an update (REPLACING true) is logged and ignored, so
              // only an actual uninstall reaches the handler.
              if (!TextUtils.isEmpty(packageName)
                  && !intent.getBooleanExtra("android.intent.extra.REPLACING", false)) {
                owner.logger.info("package removed : " + packageName);
                // The package name is put into the intent before getExtras is called, so it is
                // inside the Bundle sent on, and that Bundle is non-null from here.
                intent.putExtra("packageName", packageName);
                final Message message = new Message();
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                  extras.putString("FMM_EVENT_ACTION", intent.getAction());
                  extras.putString("action", intent.getAction());
                  message.setData(extras);
                  owner.operationHandler.sendMessage(message);
                }
              } else {
                owner.logger.info("Package is replacing. : " + packageName);
              }
            }
          } else {
            owner.logger.logError("Intent is null");
          }
        } catch (Exception e) {
          owner.logger.logException(e);
        }
        return;
    }
  }
}
