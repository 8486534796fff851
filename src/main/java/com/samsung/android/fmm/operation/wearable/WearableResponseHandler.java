/*
 * Base for handlers that act on wearable server replies. It holds four collaborators typed as
 * Object whose real classes depend on the constructor used. The four-argument constructor supplies
 * a logger, an account manager, a LostModeManager and a WearableStore, which configureLostMode and
 * enableLostMode cast them to. The Context and ApiClient constructor supplies an application
 * context, the client, a ScanOptions instance and an EventStore, which recordEvent needs. Calling
 * a method against the other constructor's objects throws ClassCastException.
 */
package com.samsung.android.fmm.operation.wearable;

import scan.ScanOptions;

import account.AccountManager2;

import android.content.Context;

import app.fmm.wearable.WearableUserKeyCheckTask;
import app.notification.InstantNotificationManager;
import app.store.WearableStore;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.common.vo.LostModeVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;
import com.samsung.android.fmm.operation.wearable.manager.LostModeManager;

import findmy.model.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import event.EventStore;

public abstract class WearableResponseHandler {
    public final Object logger; // FmmLogger, Context
    public final Object accountProvider; // AccountManager2, ApiClient
    public final Object wearableRegistry; // LostModeManager, ScanOptions
    public final Object eventStore; // WearableStore, EventStore

    public WearableResponseHandler(Context context, ApiClient apiClient) {
        // logger holds a Context here, not an FmmLogger, so enableLostMode fails on an object
        // built this way.
        this.logger = context.getApplicationContext();
        this.accountProvider = apiClient;
        this.wearableRegistry = ScanOptions.getInstance();
        this.eventStore = EventStore.create(context, apiClient);
    }

    public WearableResponseHandler(AccountManager2 accountManager, LostModeManager lostModeManager,
                                      WearableStore dbManager, String tag) {
        this.accountProvider = accountManager;
        this.eventStore = dbManager;
        this.wearableRegistry = lostModeManager;
        this.logger = new FmmLogger(tag);
    }

    // Only the event-recording subclasses outside the tree gave these; the wearable handlers never call them.
    public Map extractParams(HashMap map) { return null; }

    public int getCategory(HashMap map) { return 0; }

    /**
     * For example, "t" = "dl" gives 1; any other value, including a missing key, gives 2. A
     * non-String value under "t" throws ClassCastException.
     */
    public static int resolveChannel(HashMap map) {
        return "dl".equals((String) map.get("t")) ? 1 : 2;
    }

    public void configureLostMode(Context context, BaseDeviceVO device, LostModeVO config) {
        String uid = device.getUid();
        LostModeManager manager = (LostModeManager) this.wearableRegistry;
        // The time is stored per uid before the task runs, so it is recorded even if the task
        // fails.
        Long currentTime = System.currentTimeMillis();
        manager.lostModeTimes.put(uid, currentTime);

        // Account info is read at call time and may be null; LostModeResponseHandler calls this
        // method exactly when it is null. The device is cast to WearableBase, so any other
        // BaseDeviceVO throws ClassCastException.
        WearableUserKeyCheckTask task = new WearableUserKeyCheckTask(context,
                ((AccountManager2) this.accountProvider).getAccountInfo(),
                (WearableBase) device,
                FmmConfigType.NONE,
                config);
        // The task's logger is replaced before run, and run is called directly, so the task
        // executes on the calling thread.
        task.logger = new DebugLogger("CFWearableDeviceLostModeConfigTask");
        task.run();
    }

    public void enableLostMode(Context context, BaseDeviceVO device, String link, String deviceId) {
        // The name is the wearable_lost_mode_name string formatted with the model name, and it is
        // saved as the wearable's name before the notification and config steps.
        String deviceName = context.getResources().getString(R.string.wearable_lost_mode_name, device.getModelName());
        LostModeVO config = new LostModeVO("Y", deviceName, link, deviceId);
        String lostModeConfig = "LostMode Configured: " + config;
        FmmLogger logger = (FmmLogger) this.logger;
        logger.warn(lostModeConfig);
        LostModeManager manager = (LostModeManager) this.wearableRegistry;
        manager.setWearableName(device.getUid(), deviceName);

        // The notification is posted on every call, even when the config below is not sent again.
        new InstantNotificationManager(context)
                .createNotification(true, 1009, link, System.currentTimeMillis(),
                        R.string.wearable_lost_mode_noti_title, R.string.wearable_lost_mode_noti_body, R.string.wearable_lost_mode_noti_button, -1, -1, -1);

        // Skips the device task when the device already holds an equal config, so a repeated
        // success reply does not reconfigure it.
        if (!device.equalLostMode(config)) {
            configureLostMode(context, device, config);
        }
    }

    public void recordEvent(HashMap eventData) {
        // "ts" must be a decimal string; a missing or non-numeric value throws
        // NumberFormatException. extractParams returns null in this class, so the value
        // EventStore.extractName receives depends on a subclass override.
        DeviceInfo device = new DeviceInfo(
                (String) eventData.get("t"),
                Long.parseLong((String) eventData.get("ts")),
                EventStore.extractName(this.extractParams(eventData), 1),
                resolveChannel(eventData)
        );
        // Works only after the Context constructor; with the other one eventStore is a
        // WearableStore and this cast fails.
        EventStore eventStore = (EventStore) this.eventStore;
        eventStore.insert(device);
    }
}
