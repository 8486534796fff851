package com.samsung.android.fmm.operation.wearable;

import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.SignedRequest;
import server.TestDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in phone with FmmService running and the DM and user server stand-in, and a wearable companion
 * app (companion()): pushes go in through the FCM
 * service, the intents the app starts for FmmService are delivered to it, the others are kept.
 */
final class Owner extends TestDevice {
    static final String IMEI = "IMEI-356938035643809";
    static final String USER = "user-1";

    Owner() throws Exception {
        super(RuntimeEnvironment.getApplication());
        android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "9774d56d682e549c");
        addAccount(new String[0][]);
        setAccountInfo(IMEI, USER);
        service();
    }

    /** An FCM push for the wearable subDeviceId (the MessageVO JSON). */
    void push(String msgId, String subDeviceId, String opName) throws Exception {
        push(message(msgId).put("subDeviceId", subDeviceId).putOpt("opName", opName));
    }

    /** The first request to this path the server received, waiting (and pumping) up to 20 s. */
    SignedRequest await(String path) throws InterruptedException {
        return awaitRequest(path, r -> true);
    }

    /** Queues the operation for the wearable uid, pushes, and returns the updateResult the phone sent for it. */
    SignedRequest run(String uid, String operation, JSONObject data) throws Exception {
        return run(uid, operation, data, null);
    }

    /** The same, the push naming an op (e.g. SALON: set as lost). */
    SignedRequest run(String uid, String operation, JSONObject data, String opName) throws Exception {
        queue(uid, operation, data);
        push("m-" + operation, uid, opName);
        return await("/v2/sdm/engine/updateResult/" + operation.toLowerCase());
    }

    /** The watch's answer {result, result_code} for a result code (0 success). */
    static JSONObject result(int code) {
        try {
            return new JSONObject().put("result", code == 0 ? "success" : "fail").put("result_code", code);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The companion app: installed, and answering each OPERATION_REQUEST with the answer reply gives (none: null). */
    void companion(String pkg, java.util.function.Function<Intent, JSONObject> reply) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent request) {
                requests.add(request);
                JSONObject result = reply.apply(request);
                if (result != null && pkg.equals(request.getPackage())) {
                    try {
                        result.put("operation", request.getStringExtra("operation")).put("uid", request.getStringExtra("uid"));
                        context.sendBroadcast(new Intent("com.samsung.android.fmm.OPERATION_RESPONSE")
                                .putExtra("uid", request.getStringExtra("uid")).putExtra("result", result.toString()));
                    } catch (org.json.JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }, new android.content.IntentFilter("com.samsung.android.fmm.OPERATION_REQUEST"), android.content.Context.RECEIVER_EXPORTED);
    }

    /** The OPERATION_REQUESTs the companion app received. */
    final List<Intent> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
}
