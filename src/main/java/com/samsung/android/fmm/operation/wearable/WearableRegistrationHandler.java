/*
 * Applies the server's answer to a wearable registration. On success it replaces the stored record
 * with the registered wearable, settles the device name to restore, and starts FmmService with the
 * wearable and the current config type. It also forwards any lbaData to the event service. On a
 * lost-mode answer it enables lost mode when the wearable supports it; other failures are left
 * alone.
 */
package com.samsung.android.fmm.operation.wearable;

import account.AccountManager2;
import account.AccountUtil;
import app.notification.InstantNotificationManager;
import app.store.PushFilterDbHelper;
import app.store.WearableStore;
import findmy.model.FontFileReader;
import wearable.task.WearableManager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.WearableDeviceUtil;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.operation.wearable.manager.LostModeManager;
import com.samsung.android.fmm.operation.wearable.manager.ServerResponse;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WearableRegistrationHandler extends WearableResponseHandler {
    public WearableRegistrationHandler(AccountManager2 accountManager, LostModeManager lostModeManager, WearableStore eventStore, String debugTag) {
        super(accountManager, lostModeManager, eventStore, debugTag);
    }

    public final void handleRegistrationResponse(Context context, ServerResponse serverResponse, BaseDeviceVO wearable) throws JSONException {
        JSONObject lbaJson;
        if (serverResponse.isSuccess()) {
            ((FmmLogger) this.logger).info("Wearable registration success: " + wearable);
            String nickName = serverResponse.getDeviceName();
            // Resets the reserved setting to the NONE type before the record is written.
            wearable.setReservedSetting(FmmConfigType.NONE.type());
            // An existing row is deleted first, so the insert below replaces it.
            if (((WearableStore) this.eventStore).exists(wearable)) {
                ((WearableStore) this.eventStore).deleteInfo(wearable);
            }
            // A wearable without a connection type is stored as TRANSPORT_BT.
            if (TextUtils.isEmpty(wearable.getConnectionType())) {
                wearable.setConnectionType("TRANSPORT_BT");
            }
            WearableStore store = (WearableStore) this.eventStore;
            // The insert runs under the store's monitor. A wearable with an empty uid is not
            // inserted, only warned about. The database is closed on both success and failure, and
            // an insert error is logged, not thrown.
            synchronized (store) {
                try {
                    SQLiteDatabase database = ((PushFilterDbHelper) store.secondary).getWritableDatabase();
                    try {
                        if (!TextUtils.isEmpty(wearable.getUid())) {
                            ContentValues values = wearable.changeToContentValues();
                            database.insert("wddvcinfo", null, values);
                        } else {
                            ((FmmLogger) store.primary).warn("insert : Wearable device vo is null");
                        }
                    } catch (Throwable th) {
                        if (database != null) {
                            try {
                                database.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    if (database != null) {
                        database.close();
                    }
                } catch (Exception e) {
                    ((FmmLogger) store.primary).logErrorWithException("insert wearable failed.", e);
                }
            }
            // Checked again after the insert, so the name and config steps run only when the
            // record is actually stored.
            if (((WearableStore) this.eventStore).exists(wearable)) {
                // Only a lost device or one with a stored name goes on to the name restore
                boolean restoreName = true;
                // Example: a wearable that is not lost and whose uid is absent from pendingNames
                // skips the name restore but still gets its name saved and the config change sent.
                if (!wearable.isLostDevice()) {
                    String uid = wearable.getUid();
                    Map deviceNames = ((LostModeManager) this.wearableRegistry).pendingNames;
                    if (deviceNames.containsKey(uid)) {
                        LostModeManager.LOG.debug("Restore device name : " + (String) deviceNames.get(uid));
                    } else {
                        restoreName = false;
                    }
                }
                if (restoreName) {
                    // The lost-mode notification is cancelled only when both the config and its
                    // link exist; its id is the absolute value of the link's hashCode.
                    if (wearable.getLostModeConfig() != null) {
                        ((FmmLogger) this.logger).info("cancel lost mode notification");
                        if (wearable.getLostModeConfig().getLink() != null) {
                            new InstantNotificationManager(context).cancelNotification(Math.abs(wearable.getLostModeConfig().getLink().hashCode()));
                        }
                    }
                    LostModeManager nameManager = (LostModeManager) this.wearableRegistry;
                    String uid = wearable.getUid();
                    String simpleName = wearable.getSimpleName();
                    if (nickName != null) {
                        // The server name arrives Base64 encoded and is decoded as UTF-8. An empty
                        // result falls back to the default name built from the account user name
                        // and the wearable's simple name.
                        nickName = new String(Base64.decode(nickName.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), StandardCharsets.UTF_8);
                    }
                    ((FmmLogger) this.logger).info("wearable name is restored by server. : " + nickName);
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = context.getResources().getString(R.string.wearable_default_name, AccountUtil.getUserName(context), simpleName);
                    }
                    Map deviceNames = nameManager.pendingNames;
                    // Whether or not the uid was present, the map ends up holding the new name for
                    // it.
                    if (deviceNames.containsKey(uid)) {
                        deviceNames.replace(uid, nickName);
                    } else {
                        deviceNames.putIfAbsent(uid, nickName);
                    }
                }
                // Saves the wearable's own nickname for its uid, then starts FmmService with the
                // wearable and the config type read from FontFileReader; a start failure is only
                // logged.
                WearableDeviceUtil.saveWearableName(context, wearable.getUid(), wearable.getNickName());
                FmmConfigType newType = FontFileReader.getFmmConfigType(context);
                try {
                    Intent intent = new Intent("com.samsung.android.fme.FME_WEARABLE_FMM_CONFIG_CHANGE_ACTION");
                    intent.setClassName(context.getPackageName(), "com.samsung.android.fmm.application.FmmService");
                    intent.putExtra("wearable", wearable);
                    intent.putExtra("fmmConfigType", newType);
                    context.getApplicationContext().startService(intent);
                } catch (Exception e) {
                    ((FmmLogger) this.logger).logException(e);
                }
            } else {
                ((FmmLogger) this.logger).logToHistory("not exist device, so skip to applyFindingConfigPolicy. : " + wearable);
            }
            JSONObject jsonData = serverResponse.getData();
            // lbaData is forwarded only when data exists and its lbaData string is non-empty. Data
            // without an lbaData key makes getString throw JSONException out of this method.
            if (!(jsonData == null || TextUtils.isEmpty(jsonData.getString("lbaData")))) {
                lbaJson = new JSONObject(serverResponse.getData().getString("lbaData"));
                Bundle lbaData = new Bundle();
                lbaData.putSerializable("current", wearable);
                lbaData.putString("jsonObject", lbaJson.toString());
                // The event service receives the wearable as current and the parsed lbaData as a
                // JSON string, under the addLBAInfo action.
                WearableManager.startEventService(context, lbaData, "addLBAInfo");
            }
            return;
        }
        // A non-success response is acted on only in the lost-mode case; if the wearable lacks
        // lost-mode support, that case is logged as an error.
        if (serverResponse.isLostModeEnabledResponse()) {
            if (wearable.isLostModeSupport()) {
                enableLostMode(context, wearable, serverResponse.getLostMsg(), serverResponse.getExtra());
            } else {
                ((FmmLogger) this.logger).logError("wearable doesn't have LOST_MODE feature, but server return 401. error");
            }
        }
    }
}
