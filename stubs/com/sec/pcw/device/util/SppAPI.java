// Stand-in for the vendor push (SPP) client SDK's SppAPI, which no registry serves. It hands each
// call to the SPP client app as a com.sec.spp.action.SPP_REQUEST broadcast (package
// com.sec.spp.push; reqType 1 register, 2 deregister, 3 acknowledge a notification); the client
// answers registration with com.sec.spp.RegistrationChangedAction.
package com.sec.pcw.device.util;

import android.content.Context;
import android.content.Intent;

public class SppAPI {

    private static final String ACTION_SPP_REQUEST = "com.sec.spp.action.SPP_REQUEST";
    private static final String SPP_PACKAGE = "com.sec.spp.push";

    private Context context;

    public SppAPI(Context context) {
        this.context = context;
    }

    public void registration(String appId, String userData) {
        send(1, appId, userData, null);
    }

    public void deregistration(String appId) {
        send(2, appId, null, null);
    }

    public void ackNotification(String appId, String notificationId) {
        send(3, appId, null, notificationId);
    }

    public void close() {
        context = null;
    }

    private void send(int reqType, String appId, String userData, String notificationId) {
        if (context == null) {
            throw new IllegalStateException("SppAPI is closed");
        }
        Intent intent = new Intent(ACTION_SPP_REQUEST);
        intent.setPackage(SPP_PACKAGE);
        intent.putExtra("reqType", reqType);
        intent.putExtra("appId", appId);
        if (userData != null) {
            intent.putExtra("userdata", userData);
        }
        if (notificationId != null) {
            intent.putExtra("notificationId", notificationId);
        }
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
}
