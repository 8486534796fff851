/*
 * Parses incoming push payloads, hands valid DM and DS messages to SecureHandler, and reports
 * rejected or failed messages back to the server as a delivery report. A payload is
 * pipe-separated: a 30-character message ID, a 2 to 3 character client type, then either one DM
 * body or a DS field, an action code and a body. When the network is up, reports are sent on a
 * background thread. If the server does not answer with BIZ-0030 or BIZ-0031, the report is stored
 * in the local database and a backoff retry is scheduled; offline, it is only stored. The class
 * also stores and compares push registration IDs, starts or cancels registration for each push
 * service, and broadcasts decoded messages to the DM and DS clients.
 */
package com.sec.pcw.device.handler;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.text.TextUtils;

import com.sec.pcw.device.db.DBAdapter;
import com.sec.pcw.device.util.AccountUtil;
import com.sec.pcw.device.util.DeviceUtil;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.PushUtil;

import java.io.UnsupportedEncodingException;

/**
 * Holds only static methods; calls share state only through what PreferencesUtil and DBAdapter
 * persist.
 */
public class PushMsgHandler {

    private static final String TAG = "PCWCLIENTTRACE_PushMsgHandler";

    private static final String PDUS = "pdus";
    private static final String PUSH_MESSAGE = "push_message";
    private static final String IP_PUSH_DM_NOTI_RECEIVED = "com.samsung.intent.action.IP_PUSH_DM_NOTI_RECEIVED";

    private static final String EXCEPTION = "Exception: ";

    /**
     * Exact length required of the message ID, the first pipe field; a 29- or 31-character ID
     * gives RCV-0202.
     */
    private static final int MSG_LENGTH = 30;
    private static final int ACTION_CODE_LENGTH = 3;

    /**
     * The client type field must be 2 or 3 characters, so both DM and DMX pass this check before
     * the prefix is tested.
     */
    private static final int CLIENT_TYPE_LENGTH_MAX = 3;
    private static final int CLIENT_TYPE_LENGTH_MIN = 2;
    /**
     * Field counts after splitting: DM needs id|type|body (3), DS needs id|type|field|action|body
     * (5).
     */
    private static final int DM_PROTOCOL_COUNT = 3;
    private static final int DS_PROTOCOL_COUNT = 5;

    /**
     * Handle Push message
     * <p>
     * Do check for message content and send result to Server as Delivery Report
     * 
     * @param context
     * @param msg
     * @param pushType
     */
    public static void handleMsg(Context context, String msg, String pushType) throws Exception {

        // clear Delivery Back-off
        PreferencesUtil.clearDeliveryBackoff(context);

        Log.d(TAG, "[" + pushType + "][handleMsg]");
        Log.v(TAG, "[" + pushType + "]\tmsg : " + msg);

        // Starts as the success code, and each validation branch overwrites it. If SecureHandler
        // throws, nothing changes it, so the report is sent with RCV-0000.
        String errorCode = "RCV-0000";
        String[] pushMessages = null;
        String messageId = "";
        String actionCode = "";

        // Without any pipe the payload cannot be split into fields and ends at RCV-0204.
        // String.split drops trailing empty strings, so "ID|DM|" yields two fields and is rejected
        // with RCV-0203, not as an empty body.
        if (msg.contains("|")) {
            pushMessages = msg.split("\\|");

            messageId = pushMessages[0];
            // A leading pipe makes this first field empty, giving RCV-0200.
            if ("".equals(messageId) || null == messageId) {
                errorCode = "RCV-0200";
                Log.e(TAG, "[" + pushType + "]Message ID is empty or null");
            } else if (MSG_LENGTH != messageId.length()) {
                errorCode = "RCV-0202";
                Log.e(TAG, "[" + pushType + "]Message ID length is incorrect. Length: " + messageId.length());
            } else {

                // Guarded because "ID|" splits into a single element, which leaves the client type
                // empty and gives RCV-0200.
                String clientType = pushMessages.length > 1 ? pushMessages[1] : "";
                if ("".equals(clientType) || null == clientType) {
                    errorCode = "RCV-0200";
                    Log.e(TAG, "[" + pushType + "]Client Type is empty or null");
                } else if (CLIENT_TYPE_LENGTH_MIN > clientType.length() || CLIENT_TYPE_LENGTH_MAX < clientType.length()) {
                    errorCode = "RCV-0202";
                    Log.e(TAG, "[" + pushType + "]Client Type length is incorrect. Length: " + clientType.length());
                } else {
                    // Only the prefix is checked, so DMX or DM1 also route here; the field-count
                    // check then fixes the layout.
                    if (clientType.startsWith("DM")) { // DM Protocol
                        if (DM_PROTOCOL_COUNT == pushMessages.length) {
                            String message = pushMessages[2];
                            if (!"".equals(message) && null != message) {
                                try {
                                    // Passes null as the action code, where the DS path passes the
                                    // validated code.
                                    SecureHandler dmHandler = new SecureHandler(context, messageId, message, pushType,
                                            null);
                                    dmHandler.handleMessage();
                                    // A successful handoff returns before the delivery report
                                    // code, so only rejected messages or caught exceptions reach
                                    // it.
                                    return;
                                } catch (Exception e) {
                                    Log.e(TAG, "[" + pushType + "]" + EXCEPTION + e.getMessage());
                                }
                            } else {
                                errorCode = "RCV-0200";
                                Log.e(TAG, "[" + pushType + "]DM Message is empty or null");
                            }
                        } else {
                            errorCode = "RCV-0203";
                            Log.e(TAG, "[" + pushType + "]DM PushMSG length is incorrect. Length: " + pushMessages.length);
                        }
                    } else if (clientType.startsWith("DS")) { // DS Protocol
                        if (DS_PROTOCOL_COUNT == pushMessages.length) {

                            // Index 2 is never read here; the action code is the fourth field.
                            actionCode = pushMessages[3];
                            if ("".equals(actionCode) || null == actionCode) {
                                errorCode = "RCV-0200";
                                Log.e(TAG, "[" + pushType + "]DS Action Code is empty or null");

                            } else if (ACTION_CODE_LENGTH != actionCode.length()) {
                                errorCode = "RCV-0202";
                                Log.e(TAG, "[" + pushType + "]Action code length is incorrect. Length: " + actionCode.length());

                            } else if (!("PAY".equals(actionCode) || //
                                    "P01".equals(actionCode) || //
                                    "M01".equals(actionCode) || //
                                    "C01".equals(actionCode))) {
                                // Only PAY, P01, M01 and C01 are accepted, so a well-formed
                                // three-character code such as X99 still ends here with RCV-0201.
                                errorCode = "RCV-0201";
                                Log.e(TAG, "[" + pushType + "]Action code is incorrect. Action code: " + actionCode);

                            } else {

                                String message = pushMessages[4];
                                if ("".equals(message) || null == message) {
                                    errorCode = "RCV-0200";
                                    Log.e(TAG, "[" + pushType + "]DS Message is empty or null");

                                } else {
                                    try {
                                        SecureHandler dmHandler = new SecureHandler(context, messageId, message, pushType,
                                                actionCode);
                                        dmHandler.handleMessage();
                                        return;
                                    } catch (Exception e) {
                                        Log.e(TAG, "[" + pushType + "]" + EXCEPTION + e.getMessage());
                                    }
                                }

                            }
                        } else {
                            errorCode = "RCV-0203";
                            Log.e(TAG, "[" + pushType + "]DS PushMSG length is incorrect. Length: " + pushMessages.length);
                        }
                    } else {
                        errorCode = "RCV-0201";
                        Log.e(TAG, "[" + pushType + "]Client Type is incorrect. Client Type: " + clientType);
                    }
                }
            }
        } else {
            errorCode = "RCV-0204";
            Log.e(TAG, "[" + pushType + "]Message protocol format is invalid");
        }

        // === send Delivery Report with Error Code ===
        final Context contextFinal = context;
        // Copied into final locals so the anonymous Runnable below can capture them.
        final String errorCodeFinal = errorCode;
        final String pushTypeFinal = pushType;
        final String messageIdFinal = messageId;

        // Check Network is connected or not
        boolean isOnline = DeviceUtil.isNetworkAvailableVer2(contextFinal);

        // Online, the report is built and sent off the caller's thread. Offline, it is only
        // written to the database and no retry is scheduled.
        if (isOnline) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The same body string is sent, stored and put in the retry intent, so all
                        // three carry identical content.
                        String httpRequestBody = HttpRequestHandler.getDeliveryReport(contextFinal, messageIdFinal,
                                errorCodeFinal, pushTypeFinal);
                        String resultCode = HttpRequestHandler.requestHttp(contextFinal, httpRequestBody,
                                PushUtil.getDeliveryURL(contextFinal), pushTypeFinal);
                        Log.d(TAG, "[" + pushTypeFinal + "]PUSH_DELIVERY_REPORT - ErrorCode: " + resultCode);
                        // Check need delivery report retry
                        if (!"BIZ-0030".equals(resultCode) && !"BIZ-0031".equals(resultCode)) {
                            // Any result other than BIZ-0030 or BIZ-0031 stores the body and
                            // schedules a retry. That includes an error code or any other value
                            // from requestHttp.
                            DBAdapter dbAdapter = new DBAdapter(contextFinal);
                            boolean result = dbAdapter.insertReport(httpRequestBody);

                            if (result) {
                                Log.d(TAG, "[" + pushTypeFinal + "]PUSH_DELIVERY_REPORT [Added to Database]");
                            } else {
                                Log.w(TAG, "[" + pushTypeFinal + "]PUSH_DELIVERY_REPORT [Added to Database was failed]");
                            }

                            // Delivery Report Back-Off Timer
                            int nBackoffTimeMs = PreferencesUtil.getDeliveryBackoff(contextFinal);
                            Log.d(TAG, "[" + pushTypeFinal + "]PUSH_DELIVERY_REPORT - backoffTimeMs: " + nBackoffTimeMs);

                            // Retry request
                            Intent intentRetry = new Intent("com.sec.pcw.device.HTTP_REQUEST_RETRY");
                            // The intent carries body, URL and push type, so the request can be
                            // repeated from the intent alone.
                            intentRetry.putExtra("body", httpRequestBody);
                            intentRetry.putExtra("uri", PushUtil.getDeliveryURL(contextFinal));
                            intentRetry.putExtra("pushType", pushTypeFinal);

                            // Schedule the retry and get the next backoff delay
                            nBackoffTimeMs = PushUtil.retryBackoff(contextFinal, intentRetry, nBackoffTimeMs);

                            // Save the next backoff delay to SharedPreference
                            PreferencesUtil.setDeliveryBackoff(contextFinal, nBackoffTimeMs);
                        }
                    } catch (Exception e) {
                        // Failures on the background thread are only logged; nothing reaches the
                        // caller of handleMsg.
                        Log.e(TAG, "[" + pushTypeFinal + "]" + EXCEPTION + e.getMessage());
                    }
                }
            }).start();
        } else {
            Log.w(TAG, "[" + pushTypeFinal + "]Network access is not available - Delivery Report");

            // Builds the report with the same messageId and errorCode values the online path
            // captures.
            try {
                // Make request body
                String httpRequestBody = HttpRequestHandler.getDeliveryReport(contextFinal, messageId, errorCode, pushType);

                // === Insert DB ===
                DBAdapter dbAdapter = new DBAdapter(contextFinal);
                boolean result = dbAdapter.insertReport(httpRequestBody);

                if (result) {
                    Log.d(TAG, "[" + pushTypeFinal + "]PUSH_DELIVERY_REPORT [Added to Database]");
                } else {
                    Log.w(TAG, "[" + pushTypeFinal + "]PUSH_DELIVERY_REPORT [Added to Database was failed]");
                }

            } catch (Exception e) {
                Log.e(TAG, "[" + pushTypeFinal + "]" + EXCEPTION + e.getMessage());
            }
        }
    }

    /**
     * Saves a newly issued registration ID and, if a Samsung account is registered, dispatches
     * registration with a flag telling whether the ID changed.
     */
    public static void handleRegistrationID(Context context, String newID, String pushType) {
        Log.i(TAG, "[" + pushType + "][handleRegistrationID]");
        String existID = PreferencesUtil.getRegistraionID(context, pushType);
        boolean isFirstRegistration = true;
        String samsungAccount = AccountUtil.getRegisteredSamsungAccount(context);

        // An empty stored ID is saved as is. An unchanged ID also leaves isFirstRegistration true,
        // so only a reissued ID dispatches with false.
        if ("".equals(existID)) {
            PreferencesUtil.setRegistraionID(context, newID, pushType);
        } else {
            // if new Push Registration ID was issued
            if (!newID.equals(existID)) {
                isFirstRegistration = false;
                Log.w(TAG, "[" + pushType + "]Registration ID has been reissued");
                Log.v(TAG, "[" + pushType + "]old Registration ID: " + existID);
                Log.v(TAG, "[" + pushType + "]new Registration ID: " + newID);
                PreferencesUtil.setRegistraionID(context, newID, pushType);
            }
        }

        // Without a registered account, the ID is still saved but no registration is dispatched.
        if (!TextUtils.isEmpty(samsungAccount)) {
            RegistrationHandler.dispatchRegistration(context, samsungAccount, isFirstRegistration, pushType);

        }

    }

    /**
     * Schedules a retry intent with a 120000 ms backoff before starting registration for the named
     * service. Any push type other than SPP, GCM or C2DM is ignored.
     */
    public static void requestPushRegistrationID(Context context, String pushType) {
        Log.i(TAG, "[requestPushRegistrationID] - " + pushType);
        if (!TextUtils.isEmpty(pushType)) {
            if ("SPP".equals(pushType)) {
                PushUtil.retryBackoff(context, new Intent("com.sec.pcw.device.SPP_REGISTRATION_RETRY"),
                        120000);
                SPPHandler.registerAtSPP(context);
            } else if ("GCM".equals(pushType)) {
                // GCM proceeds when a Google account exists or when PushUtil's Android version
                // check passes; otherwise nothing is scheduled or started.
                if (AccountUtil.hasGoogleAccount(context) || PushUtil.isHigherThanOrEqualsAndroid4_0_4()) {
                    PushUtil.retryBackoff(context, new Intent("com.sec.pcw.device.GCM_REGISTRATION_RETRY"),
                            120000);
                    GCMHandler.certifyGCM(context);
                }
            } else if ("C2DM".equals(pushType)) {
                // C2DM needs a Google account, with no version fallback.
                if (AccountUtil.hasGoogleAccount(context)) {
                    PushUtil.retryBackoff(context, new Intent("com.sec.pcw.device.C2DM_REGISTRATION_RETRY"),
                            120000);
                    C2DMHandler.certifyC2DM(context);
                }
            }
        }
    }

    /**
     * Cancels registration with the matching service; an empty or unknown push type does nothing.
     */
    public static void deregisterPushRegistrationID(Context context, String pushType) {
        Log.i(TAG, "[deregisterPushRegistrationID] - " + pushType);
        if (!TextUtils.isEmpty(pushType)) {
            if ("SPP".equals(pushType)) {
                SPPHandler.deregisterFromSPP(context);
            } else if ("GCM".equals(pushType)) {
                GCMHandler.decertifyGCM(context);
            } else if ("C2DM".equals(pushType)) {
                C2DMHandler.decertifyC2DM(context);
            }
        }
    }

    /**
     * Encodes the DM body as UTF-8 bytes in the pdus extra and broadcasts it to the owner user
     * only.
     */
    public static void callDMClient(Context context, String message) throws UnsupportedEncodingException {
        Log.d(TAG, "callDMClient");

        Log.d(TAG, "CHECKPOINT2 - CALL DM");

        // The charset name "UTF8" is looked up at run time, which is why
        // UnsupportedEncodingException is declared.
        byte[] data = message.getBytes("UTF8");

        Intent intent = new Intent(IP_PUSH_DM_NOTI_RECEIVED);
        intent.putExtra(PDUS, data);
        PushUtil.addIntentFlagStoppedPackages(intent);

        context.sendBroadcastAsUser(intent, UserHandle.OWNER);
    }

    /**
     * Uses the same action as callDMClient but puts the data under the push_message extra, and
     * sends with plain sendBroadcast rather than to the owner user.
     */
    static void callDSClient(Context context, String actionCode, String message) throws UnsupportedEncodingException {
        Log.d(TAG, "callDSClient");

        Intent intent = new Intent(IP_PUSH_DM_NOTI_RECEIVED);

        // Only PAY sends raw UTF-8 bytes. The other codes expect a decimal number: "5" becomes int
        // 5, while "abc" makes parseInt throw NumberFormatException, which this method does not
        // catch.
        if (actionCode.equals("PAY")) {
            byte[] data = message.getBytes("UTF8");
            intent.putExtra(PUSH_MESSAGE, data);
        } else {
            int push_message = Integer.parseInt(message);
            intent.putExtra(PUSH_MESSAGE, push_message);
        }
        PushUtil.addIntentFlagStoppedPackages(intent);

        context.sendBroadcast(intent);
    }
    /**
     * Same UTF-8 pdus payload and owner-only broadcast as callDMClient, but under a separate auth
     * action, so receivers can tell the two apart.
     */
    public static void callDMClientforAuth(Context context, String message) throws UnsupportedEncodingException {
        Log.d(TAG, "callDMClient");

        Log.d(TAG, "CHECKPOINT2 - CALL DM FOR AUTH");

        byte[] data = message.getBytes("UTF8");

        Intent intent = new Intent("com.samsung.intent.action.IP_PUSH_DM_AUTH_NOTI_RECEIVED");
        intent.putExtra(PDUS, data);
        PushUtil.addIntentFlagStoppedPackages(intent);

        context.sendBroadcastAsUser(intent, UserHandle.OWNER);

    }
}
