/*
 * Handles intents from the SPP push client and wraps single calls into SppAPI. handleRegistration
 * reads a status and an error code from a registration result intent. On success it hands the
 * registration ID to PushMsgHandler and clears the stored backoff; on a retryable failure it
 * schedules a retry intent and stores the grown backoff. handlePushMsg forwards a non-empty
 * message body to PushMsgHandler. Each static helper opens an SppAPI, makes one call and closes it
 * in a finally block.
 */
package com.sec.pcw.device.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sec.pcw.device.common.Extra;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.PushUtil;
import com.sec.pcw.device.util.SppAPI;

public class SPPHandler {
    private static final String TAG = "PCWCLIENTTRACE_SPPHandler";
    /**
     * Holds the application context rather than the caller's, so a handler does not keep a
     * shorter-lived component alive.
     */
    private final Context context;

    public SPPHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void handleRegistration(Intent intent) {
        Log.i(TAG, "[handleRegistration]");
        // A missing status defaults to -1, which reaches the default branch and is ignored.
        int status = intent.getIntExtra("com.sec.spp.Status", -1);
        int errorCode = intent.getIntExtra("Error",
                Extra.PushErrorCode.UNDEFINED.getValue());
        String appId = intent.getStringExtra("appId");
        String regId = intent.getStringExtra("RegistrationID");

        Log.d(TAG, "status = " + status);
        Log.d(TAG, "errorCode = " + errorCode + " (" + Extra.PushErrorCode.valueOf(errorCode).name() + ")");
        Log.v(TAG, "appId = " + appId);
        Log.v(TAG, "regId = " + regId);

        switch (status) {
        case 0:
            Log.d(TAG, "Config.PUSH_REGISTRATION_SUCCESS");
            // An ID that is only whitespace is rejected and the backoff is left as stored.
            if (regId != null && !"".equals(regId.trim())) {
                Log.d(TAG, "Registration Completed.");
                PreferencesUtil.clearSPPBackoff(context);
                PushMsgHandler.handleRegistrationID(context, regId, "SPP");
            } else {
                Log.e(TAG, "Registration ID is null or empty!!");
            }
            break;
        case 2:
            Log.d(TAG, "Config.PUSH_DEREGISTRATION_SUCCESS");
            PreferencesUtil.clearSPPBackoff(context);
            break;
        case 1:
            Log.e(TAG, "Config.PUSH_REGISTRATION_FAIL");
            // The listed codes get no retry; any other error code schedules a retry.
            switch (Extra.PushErrorCode.valueOf(errorCode)) {
            case FAIL_TO_AUTHENTICATE:
            case BAD_REQUEST_FOR_PROVISION:
            case WRONG_REG_ID:
            case INVALID_REG_ID:
            case INVALID_APP_ID:
            case WRONG_APP_ID:
            case UNDEFINED:
                Log.e(TAG, "ignored!!");
                break;

            default:
                Intent retry = new Intent("com.sec.pcw.device.SPP_REGISTRATION_RETRY");
                // The saved backoff is passed to PushUtil.retryBackoff and its returned value is
                // saved, so each consecutive failure builds on the last one until a success or
                // deregistration clears it.
                int backoff = PreferencesUtil.getSPPBackoff(context);
                backoff = PushUtil.retryBackoff(context, retry, backoff);
                PreferencesUtil.setSPPBackoff(context, backoff);
                break;
            }
            break;
        // A deregistration failure only logs, then falls through into default and is ignored like
        // an unknown status.
        case 3:
            Log.e(TAG, "Config.PUSH_DEREGISTRATION_FAIL");
        default:
            Log.w(TAG, "ignored!!");
        }
    }

    public void handlePushMsg(Intent intent) {
        Log.i(TAG, "[handlePushMsg]");
        // get extra
        String appId = intent.getStringExtra("appId");
        String notiId = intent.getStringExtra("notificationId");
        String msg = intent.getStringExtra("msg");
        boolean bAck = intent.getBooleanExtra("ack", false);
        String sender = intent.getStringExtra("sender");
        String appData = intent.getStringExtra("appData");
        Long timestamp = intent.getLongExtra("timeStamp", 0L);
        String sessionInfo = intent.getStringExtra("sessionInfo");
        int connectionTerm = intent.getIntExtra("connectionTerm", 0);

        Log.v(TAG, "appId = " + appId);
        Log.v(TAG, "notiId = " + notiId);
        Log.v(TAG, "msg = " + msg);
        Log.v(TAG, "ack = " + bAck);
        Log.v(TAG, "sender = " + sender);
        Log.v(TAG, "appData = " + appData);
        Log.v(TAG, "timestamp = " + timestamp);
        Log.v(TAG, "sessionInfo = " + sessionInfo);
        Log.v(TAG, "connectionTerm = " + connectionTerm);

        // handling
        if (!TextUtils.isEmpty(msg)) {
            try {
                PushMsgHandler.handleMsg(context, msg, "SPP");
            } catch (Exception e) {
                Log.e(TAG, "Exception is occured in PushMsgHandler.handleMsg : " + e.getMessage());
            }
        } else {
            Log.e(TAG, "message is null");
        }
    }
    
    /**
     * close runs even if registration throws; if the SppAPI constructor throws, spp stays null and
     * nothing is closed.
     */
    public static void registerAtSPP(Context context) {
        SppAPI spp = null;
        try {
            spp = new SppAPI(context);
            spp.registration("YOUR_SPP_APP_ID", context.getPackageName());
        } finally {
            if (spp != null) {
                spp.close();
            }
        }
    }

    /**
     * Same open, call, close pattern as registerAtSPP, using deregistration.
     */
    public static void deregisterFromSPP(Context context) {
        SppAPI spp = null;
        try {
            spp = new SppAPI(context);
            spp.deregistration("YOUR_SPP_APP_ID");
        } finally {
            if (spp != null) {
                spp.close();
            }
        }
    }

    /**
     * Acknowledges one notification by app and notification id, closing the SppAPI afterwards in
     * the same way.
     */
    public static void ackNotification(Context context, String appId, String notiId) {
        SppAPI spp = null;
        try {
            spp = new SppAPI(context);
            spp.ackNotification(appId, notiId);
        } finally {
            if (spp != null) {
                spp.close();
            }
        }
    }
}
