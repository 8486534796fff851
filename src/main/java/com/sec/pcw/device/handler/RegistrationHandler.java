/*
 * Sends this device's push registration and deregistration requests to the server, and starts the
 * registration service that matches each push type. dispatchRegistration picks one of three
 * registration services by push type and passes the user id and first-registration flag as intent
 * extras. dispatchDeregistration runs deregisterPUSH on a new background thread. registerPUSH and
 * deregisterPUSH both pick a device ID, preferring the one saved in the account auth info, and
 * build an XML body. They post it through requestHttp, or hand it to retryBackoff when no network
 * is available. Two helpers broadcast user-id sign-in and sign-out intents, each under two action
 * names.
 */
package com.sec.pcw.device.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemProperties;

import com.sec.pcw.device.db.DMDBHandler;
import com.sec.pcw.device.osp.AccountAppFacadeDelegate;
import com.sec.pcw.device.service.C2DMRegistrationService;
import com.sec.pcw.device.service.GCMRegistrationService;
import com.sec.pcw.device.service.SPPRegistrationService;
import com.sec.pcw.device.util.AccountUtil;
import com.sec.pcw.device.util.DeviceUtil;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.PushUtil;

/**
 * All members are static; the network send and the deferred retry come from HttpRequestHandler's
 * requestHttp and retryBackoff.
 */
public class RegistrationHandler extends HttpRequestHandler {

    private static final String TAG = "PCWCLIENTTRACE_RegistrationHandler";

    /**
     * Extra key for the user id in the DS broadcasts, separate from REGISTRATION_USERID, which the
     * service intents use.
     */
    private static final String USER_ID = "user_id";
    private static final String REGIST_DS_USERID = "com.samsung.intent.action.SETTING_DS_USERID_RECEIVED";
    private static final String UNREGIST_DS_USERID = "com.samsung.intent.action.SETTING_DS_USERID_SIGNOUT";

    /**
     * Extra keys under which dispatchRegistration passes its arguments to the started registration
     * service.
     */
    public static final String REGISTRATION_USERID = "userId";
    public static final String REGISTRATION_ISFIRST = "isFirstRegist";
    public static final String REGISTRATION_PUSHTYPE = "pushType";

    /**
     * The push type match is exact and case-sensitive, so a null, lower-case or unknown type only
     * logs and starts no service.
     */
    public static void dispatchRegistration(Context context, String userId, boolean isFirstRegist, String pushType) {
        Log.d(TAG, "[" + pushType + "][dispatchRegistration]");
        Log.v(TAG, "[" + pushType + "]\t" + REGISTRATION_USERID + ": " + userId);

        if ("SPP".equals(pushType)) {
            Intent intent = new Intent(context, SPPRegistrationService.class);
            intent.putExtra(REGISTRATION_USERID, userId);
            intent.putExtra(REGISTRATION_ISFIRST, isFirstRegist);
            context.startService(intent);
        } else if ("GCM".equals(pushType)) {
            Intent intent = new Intent(context, GCMRegistrationService.class);
            intent.putExtra(REGISTRATION_USERID, userId);
            intent.putExtra(REGISTRATION_ISFIRST, isFirstRegist);
            context.startService(intent);
        } else if ("C2DM".equals(pushType)) {
            Intent intent = new Intent(context, C2DMRegistrationService.class);
            intent.putExtra(REGISTRATION_USERID, userId);
            intent.putExtra(REGISTRATION_ISFIRST, isFirstRegist);
            context.startService(intent);
        } else {
            Log.d(TAG, "[" + pushType + "]is not supported pushType");
        }
    }

    /**
     * Returns at once, and the result of deregisterPUSH is dropped because run ignores its return
     * value.
     */
    public static void dispatchDeregistration(final Context context, final String pushType) {
        Log.d(TAG, "[" + pushType + "][dispatchDeregistration]");

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "[" + pushType + "]DeregistrationThread");
                deregisterPUSH(context, pushType);
            }
        }).start();
    }

    /**
     * Returns the requestHttp error code, or null when nothing was sent right away: no stored
     * registration ID for this push type, no device ID from either source, or no network, in which
     * case the request goes to retryBackoff instead.
     */
    public static String registerPUSH(Context context, String pushType) {        
        String errorCode = null;
        String regID = PreferencesUtil.getRegistraionID(context, pushType);
        String accountDeviceID = new AccountAppFacadeDelegate(context).getSavedAuthInfo().getDeviceID();
        
        String deviceID = DeviceUtil.getDeviceID(context);
        String simCardCount = getSimslotCount();

        // The account-saved ID is used whenever it is non-null, even when it differs from the
        // local ID; the local ID is only a fallback, so both being null still skips the request
        // below.
        if (accountDeviceID == null) {
            accountDeviceID = deviceID;
            Log.w(TAG, "fail to retrive deviceID from SA");
        } else if (!accountDeviceID.equals(deviceID)) {
            Log.w(TAG, "The deviceID between PCW and SA is different. The deviceID of SA had used.");
        }
        
        String clientType = PushUtil.getClientType(pushType);

        // Without a registration ID for this push type there is nothing to register, so no XML is
        // built and no DB row is written.
        if (accountDeviceID != null && regID != null) {
            StringBuilder sbData = new StringBuilder();
            sbData.append("<RegisterVO><registrationId>").append(regID).append("</registrationId>");
            sbData.append("<deviceId>").append(accountDeviceID).append("</deviceId>");
            // deviceType is sent as the constant 1, the same value deregisterPUSH uses.
            sbData.append("<deviceType>").append(1).append("</deviceType>");
            sbData.append("<simSlotCount>").append(simCardCount).append("</simSlotCount>");
            sbData.append("<pushType>").append(pushType).append("</pushType>");
            sbData.append("<clientType>").append(clientType).append("</clientType>");
            sbData.append("<clientVersion>").append(PushUtil.getDMPackageVersionName(context)).append("</clientVersion>");
            sbData.append("<pcwClientVersion>").append(PushUtil.getPCWClientPackageVersionName(context)).append("</pcwClientVersion>");

            // OS API level, reactivation lock and ultra power saving support
            String APILevel = Integer.toString(Build.VERSION.SDK_INT);
            String ActivationLockSupport = PushUtil.supportReactivationLock(context);
            String ultrapowersavingmode = PushUtil.supportUltraPowerSavingMode(context);
            // The three values share one element, joined by '|' in the order API level,
            // reactivation-lock support, ultra power saving support; for SDK 19 the element starts
            // with "19|".
            sbData.append("<dvceInfoEtc>").append(APILevel).append('|').append(ActivationLockSupport).append('|').append(ultrapowersavingmode).append("</dvceInfoEtc>");

            // Emrgency Mode functionality
            String emgcYn = PushUtil.supportEmergencyMode(context);
            sbData.append("<emgcYn>").append(emgcYn).append("</emgcYn>");

            // activation is 0 when a Samsung account exists, otherwise 1
            int isActivationLock = AccountUtil.hasSamungAccount(context)? 0 : 1;
            // This append also closes the RegisterVO root, so any new element must be appended
            // before this line.
            sbData.append("<activation>").append(isActivationLock).append("</activation></RegisterVO>");

            Log.i(TAG, "=======================================");
            Log.d(TAG, "[AndroidAPILevel : " + APILevel + "]");
            Log.d(TAG, "[SupportReactivationLock : " + ActivationLockSupport + "]");
            Log.d(TAG, "[supportUltraPowerSaving Mode : " + ultrapowersavingmode + "]");
            Log.d(TAG, "[Emergency Mode : " + emgcYn + "]");
            Log.d(TAG, "[Activation : " + isActivationLock + "]");
            Log.i(TAG, "=======================================");

            Log.v(TAG, "[" + pushType + "]" + "registPUSH: " + sbData.toString());
            Log.v(TAG, "[" + "RegisterURL: " + PushUtil.getRegisterURL(context));

            Log.v(TAG, "[" + "Save Device ID: " + accountDeviceID);
            
            // add deviceId and enabling property
            new DMDBHandler(context).insert(accountDeviceID, ActivationLockSupport);
            
            // The DB row above is written before this check, so the device ID is stored even when
            // the send is deferred.
            if (DeviceUtil.isNetworkAvailableVer2(context)) {                
                errorCode = requestHttp(context, sbData.toString(), PushUtil.getRegisterURL(context), pushType);
            } else { // No network: schedule a retry with backoff
                Log.w(TAG, "[" + pushType + "]" + "Network access is not available - " + "registerPUSH");
                // The retry gets the same body and register URL, so a later attempt repeats this
                // exact request.
                retryBackoff(context, sbData.toString(), PushUtil.getRegisterURL(context), pushType);
            }
        }
        return errorCode;
    }

    /**
     * Uses the same device ID fallback as registerPUSH but needs no registration ID, so a request
     * is built whenever either ID source is non-null; returns null when the send is deferred.
     */
    public static String deregisterPUSH(Context context, String pushType) {
        String errorCode = null;
        String accountDeviceID = new AccountAppFacadeDelegate(context).getSavedAuthInfo().getDeviceID();
        String deviceID = DeviceUtil.getDeviceID(context);

        if (accountDeviceID == null) {
            accountDeviceID = deviceID;
            Log.w(TAG, "fail to retrive deviceID from SA");
        } else if (!accountDeviceID.equals(deviceID)) {
            Log.w(TAG, "The deviceID between PCW and SA is different. The deviceID of SA had used.");
        }
        
        String clientType = PushUtil.getClientType(pushType);

        if (accountDeviceID != null) {
            StringBuilder sbData = new StringBuilder();
            sbData.append("<UnregisterVO><deviceId>").append(accountDeviceID).append("</deviceId>");
            sbData.append("<deviceType>").append(1).append("</deviceType>");
            sbData.append("<pushType>").append(pushType).append("</pushType>");
            sbData.append("<clientType>").append(clientType).append("</clientType></UnregisterVO>");

            Log.v(TAG, "[" + pushType + "]" + "registPUSH: " + sbData.toString());

            if (DeviceUtil.isNetworkAvailableVer2(context)) {                
                errorCode = requestHttp(context, sbData.toString(), PushUtil.getUnRegisterURL(context), pushType);
            } else { // No network: schedule a retry with backoff
                Log.w(TAG, "[" + pushType + "]" + "Network access is not available - " + "deregisterPUSH");
                retryBackoff(context, sbData.toString(), PushUtil.getUnRegisterURL(context), pushType);
            }
        }
        return errorCode;
    }

    /**
     * The user id is broadcast twice, once under REGIST_DS_USERID and once under an
     * android.intent.action name, so receivers of either action get it; both intents go through
     * PushUtil.addIntentFlagStoppedPackages before sending.
     */
    public static void sendRegistrationDSClient(Context context, String userId) {
        Log.d(TAG, "[sendRegistrationDSClient]");
        Log.v(TAG, "sendRegistrationDSClient: " + userId);

        Intent registIntent = new Intent(REGIST_DS_USERID);
        registIntent.putExtra(USER_ID, userId);
        PushUtil.addIntentFlagStoppedPackages(registIntent);
        context.sendBroadcast(registIntent);

        Intent registIntentDepreciate = new Intent("android.intent.action.SETTING_DS_USERID_RECEIVED");
        registIntentDepreciate.putExtra(USER_ID, userId);
        PushUtil.addIntentFlagStoppedPackages(registIntentDepreciate);
        context.sendBroadcast(registIntentDepreciate);
    }

    /**
     * Mirrors sendRegistrationDSClient with the sign-out actions: two broadcasts carrying the same
     * user id extra.
     */
    public static void sendUnregistrationDSClient(Context context, String userId) {
        Log.d(TAG, "[sendUnregistrationDSClient]");
        Log.v(TAG, "sendUnregistrationDSClient: " + userId);

        Intent unregistIntent = new Intent(UNREGIST_DS_USERID);
        unregistIntent.putExtra(USER_ID, userId);
        PushUtil.addIntentFlagStoppedPackages(unregistIntent);
        context.sendBroadcast(unregistIntent);

        Intent unregistIntentDepreciate = new Intent("android.intent.action.SETTING_DS_USERID_SIGNOUT");
        unregistIntentDepreciate.putExtra(USER_ID, userId);        
        PushUtil.addIntentFlagStoppedPackages(unregistIntentDepreciate);
        context.sendBroadcast(unregistIntentDepreciate);
    }

    public static String getSimslotCount() {
        try {
            int nInMan = SystemProperties.getInt("ro.multisim.simslotcount", 0);
            // Only 0 to 3 pass unchanged, so a property value of 2 returns "2", while 4 or -1
            // returns "0".
            if( nInMan<4 && nInMan>=0 ) {
            } else {
                nInMan= 0;
            }

            return String.valueOf(nInMan);				
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "getting exception...return undefiend sim count ");	
        } catch (Error e) {
            e.printStackTrace();
            Log.w(TAG, "getting error...return undefiend sim count ");		
        }
        return "0";
    }	
}
