/*
 * Acts on the server's lost-mode check reply for one wearable. A successful reply turns lost mode
 * on through the base class's enableLostMode. A reply flagged as not enabling lost mode releases
 * it only when account info is null, the user is not anonymous and the device is marked lost. In
 * that case it sends an "N" config, cancels the notification keyed by the config link's hash and
 * stores the model name as the uid's pending name. Every other reply is only logged.
 */
package com.samsung.android.fmm.operation.wearable;

import android.content.Context;

import account.AccountManager2;

import app.notification.InstantNotificationManager;
import app.store.WearableStore;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.LostModeVO;
import com.samsung.android.fmm.operation.wearable.manager.LostModeManager;
import com.samsung.android.fmm.operation.wearable.manager.ServerResponse;

import java.util.Map;

public final class LostModeResponseHandler extends WearableResponseHandler {
    public static final FmmLogger LOGGER = new FmmLogger("ServerResponseHandler");

    public LostModeResponseHandler(AccountManager2 am2, LostModeManager lostModeManager, WearableStore wearableStore, String tag) {
        super(am2, lostModeManager, wearableStore, tag);
    }

    public final void handleResponse(Context context, ServerResponse response, BaseDeviceVO device) {
        if (response.isSuccess()) {
            String lostMsg = response.getLostMsg();
            String extra = response.getExtra();
            // lostMsg is passed as enableLostMode's link argument and extra as its deviceId
            // argument.
            this.enableLostMode(context, device, lostMsg, extra);
        } else {
            boolean notEnableLostModeResponse = response.isNotEnableLostModeResponse();
            FmmLogger log = LOGGER;
            if (notEnableLostModeResponse) {
                boolean isAnonymousUser = device.isAnonymousUser();
                boolean lostDevice = device.isLostDevice();
                // The base class stores this as Object; this class has only the four-argument
                // constructor, which always supplies an AccountManager2, so the cast holds.
                AccountManager2 accountManager2 = (AccountManager2) this.accountProvider;
                // All three conditions must hold. For example, null account info, isAnonymousUser
                // false and lostDevice true releases lost mode; present account info goes to the
                // log below.
                if (accountManager2.getAccountInfo() == null && !isAnonymousUser && lostDevice) {
                    log.info("create dummy accountVo for anonymous");

                    AccountVO accountVO = new AccountVO();
                    accountVO.setUserId("Anonymous");
                    accountVO.setDeviceId("IMEI:UnknownDeviceId");

                    // The "N" flag with an empty name, link and id is the release config handed to
                    // configureLostMode.
                    LostModeVO lostMode = new LostModeVO("N", "", "", "");

                    this.configureLostMode(context, device, lostMode);
                    // With no config or no link, no cancel is attempted.
                    if (device.getLostModeConfig() != null && device.getLostModeConfig().getLink() != null) {
                        int id = Math.abs(device.getLostModeConfig().getLink().hashCode());
                        log.info("cancel lost mode notification: " + id);

                        new InstantNotificationManager(context).cancelNotification(id);
                    }
                    log.info("wearable name is restored by local. : " + device.getModelName());
                    String uid = device.getUid();
                    String restoredName = device.getModelName();
                    LostModeManager lostModeManager = (LostModeManager) this.wearableRegistry;
                    // This is the same pendingNames map that WearableServerCallback edits under
                    // the manager's lock; here it is changed without that lock.
                    Map nameMap = lostModeManager.pendingNames;

                    // Both branches leave uid mapped to the model name and return before the "no
                    // need to release" log.
                    if (nameMap.containsKey(uid)) {
                        nameMap.replace(uid, restoredName);
                        return;
                    } else {
                        nameMap.putIfAbsent(uid, restoredName);
                        return;
                    }
                }

                // Reached when any one condition fails; the log prints all three values so the
                // failing one can be seen. getAccountInfo is called a second time here.
                StringBuilder sb = new StringBuilder();
                sb.append("no need to release lost mode: account is null(");
                sb.append(accountManager2.getAccountInfo() == null);
                sb.append("), bAnonymous(");
                sb.append(isAnonymousUser);
                sb.append("), lostMode(");
                sb.append(lostDevice);
                sb.append(")");

                String logMsg = sb.toString();
                log.info(logMsg);
            } else {
                // Other failures log the whole reply through its toString.
                StringBuilder sb = new StringBuilder("check lost mode response: ");
                sb.append(response);

                String errMsg = sb.toString();
                log.logError(errMsg);
            }
        }
    }
}
