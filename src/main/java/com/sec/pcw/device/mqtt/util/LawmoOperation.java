/*
 * Runs remote device-management operations that arrive as JSON requests and reports each outcome
 * back as a JSON result. getInstance must run first, because it creates the shared static queue
 * and stores the Context that every other method uses. startLawmoOperation takes one request from
 * the queue per call and passes it to startOperation. startOperation checks the remote-control
 * setting, records the request and session ids under the operation name in lawmoResultReceiver's
 * requestSet and sessionSet maps, and calls one handler. Handlers either send a broadcast to
 * another component, publish a result through publishResult's OPERATION_PUBLISH broadcast, or do
 * both, and many then send OPERATION_COMPLETE.
 */
package com.sec.pcw.device.mqtt.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.UserHandle;
import android.provider.Settings;

import com.samsung.android.feature.FloatingFeature;
import com.sec.android.emergencymode.EmergencyManager;
import com.sec.pcw.device.mqtt.receiver.lawmoResultReceiver;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.PushUtil;
import com.sec.pcw.device.util.SecurePreferencesJNI;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is to execute the DM operation.
 * Also, it manages the queue for sequential operation execution.
 */
public class LawmoOperation
{
    /**
     * Name of the SharedPreferences file whose "isRemained" flag records whether a queued
     * operation was being started when the queue was last checked.
     */
    private static final String unfinishedOp = "unfinishedOperation";
    private static final String TAG = "PCWCLIENT_LawmoOperation";
    /**
     * Which of the three ring variants was requested, set in startOperation so ringMyMobile can
     * report that exact name back in its result.
     */
    private static String ringOperation;
    /**
     * Pending requests, created by the constructor; it stays null until getInstance first runs,
     * and startLawmoOperation does nothing while it is null.
     */
    public static Queue<JSONObject> queue;
    private static Context mContext;
    private static LawmoOperation lawmoOperation = null;
    /**
     * True while startLawmoOperation has just taken an operation from the queue, and false once it
     * finds the queue empty.
     */
    public static boolean isStart = false;
    /**
     * Key under which each handler stores its result payload; inside startOperation a local
     * variable of the same name hides it.
     */
    private static String data = "data";


    private static MqttUtils mqttClient;

    /**
     * Creating the object replaces the queue and the Context. Because getInstance builds it only
     * once, the Context passed on the first call is the one kept.
     */
    private LawmoOperation(Context context) {
        queue = new LinkedList();
        mContext = context;
        mqttClient = MqttUtils.getInstance(context);
    }

    /**
     * Lazy singleton: the first call builds the instance and later calls return it unchanged,
     * ignoring their context argument.
     */
    public static LawmoOperation getInstance(Context context) {
        LawmoOperation lawmoOperation;
        if (LawmoOperation.lawmoOperation == null) {
            Log.i("PCWCLIENT_LawmoOperation", "Create New LawmoOperation Object");
            LawmoOperation.lawmoOperation = new LawmoOperation(context);
            lawmoOperation = LawmoOperation.lawmoOperation;
            return lawmoOperation;
        }
        Log.i("PCWCLIENT_LawmoOperation", "There is LawmoOperation Object");
        lawmoOperation = LawmoOperation.lawmoOperation;
        return lawmoOperation;
    }

    /**
     * Starts at most one operation per call, so draining the queue takes one call per queued
     * request. An empty queue clears isStart and writes "isRemained" false. A non-empty queue sets
     * both true before the polled request runs.
     */
    public static void startLawmoOperation()
    {
        Log.i(TAG, "startLawmoOperation");
        if (queue != null)
        {
            Log.i(TAG, "Operation Queue Size : " + queue.size());
            SharedPreferences.Editor remainOp = mContext.getSharedPreferences(unfinishedOp, Context.MODE_PRIVATE).edit();
            if (queue.size() > 0)
            {
                isStart = true;
                remainOp.putBoolean("isRemained", true);
                JSONObject operation = queue.poll();
                startOperation(operation);
            }
            else
            {
                remainOp.putBoolean("isRemained", false);
                isStart = false;
            }
            // The preference edit is applied after startOperation returns, so handlers run before
            // the "isRemained" value is written.
            remainOp.apply();
        }
    }

    /**
     * "operation", "sessionId" and "data" are required: if any is missing, the JSONException is
     * logged and nothing is published or broadcast. An operation name that matches no case falls
     * through the switch and is ignored.
     */
    private static void startOperation(JSONObject request) {
        try {
            String req = request.getString("operation");
            String sessionId = request.getString("sessionId");
            // requestId is optional and stays "" when the request has no such key, so results
            // still carry an empty request id.
            String requestId = "";
            try {
                requestId = request.getString("requestId");
            } catch (Exception e) {
                Log.e(TAG, "Exception : " + e.toString());
            }
            JSONObject data = request.getJSONObject("data");

            // MasterKey and ConnectionCheck bypass the remote-control check. Any other operation,
            // when the setting is off, gets an error result with an empty data object and an
            // OPERATION_COMPLETE broadcast instead of its handler.
            if(!req.equals("MasterKey") && !req.equals("ConnectionCheck") && !isRemoteControlOn()){
                Log.d(TAG, "Remote Control is Off, so error report publish.");
                JSONObject result = new JSONObject();
                result.put("sessionId", sessionId);
                result.put("requestId", requestId);
                result.put("operation", req);
                result.put("oprnStatusCode", 2900);
                result.put("oprnResultCode", 1452);
                JSONObject resultData = new JSONObject();
                result.put("data", resultData);

                publishResult(result);

                mContext.sendBroadcastAsUser(new Intent("com.samsung.intent.action.dsm.OPERATION_COMPLETE"), UserHandle.OWNER);
            }else if(!isRemoteControlOn() && !req.equals("MasterKey") && !req.equals("ConnectionCheck")) {
                Log.d(TAG, "Remote Control is Off, so error report publish.");
                JSONObject result = new JSONObject();
                result.put("sessionId", sessionId);
                result.put("requestId", requestId);
                result.put("operation", req);
                result.put("oprnStatusCode", 2900);
                result.put("oprnResultCode", 1452);
                JSONObject resultData = new JSONObject();
                result.put("data", resultData);

                publishResult(result);

                mContext.sendBroadcastAsUser(new Intent("com.samsung.intent.action.dsm.OPERATION_COMPLETE"), UserHandle.OWNER);
            }else {
                switch (req) {
                    case "RingMyPhone":
                    case "RingMyPhoneStart":
                    case "RingMyPhoneMessage":
                        // All three ring variants share the "RingMyPhone" key in the id maps, so a
                        // later ring request replaces the ids of an earlier one.
                        ringOperation = req;
                        Log.i(TAG, "Start Ring My Mobile Operation");
                        // lockMessage is required even for the plain ring variants; without it the
                        // JSONException aborts the operation before anything is broadcast.
                        String ringMessage = data.getString("lockMessage");

                        lawmoResultReceiver.requestSet.put("RingMyPhone", requestId);
                        lawmoResultReceiver.sessionSet.put("RingMyPhone", sessionId);

                        ringMyMobile(mContext, ringMessage);
                        break;
                    case "GetMyLocation":
                        Log.i(TAG, "Start Find My Mobile Operation");
                        lawmoResultReceiver.requestSet.put("GetMyLocation", requestId);
                        lawmoResultReceiver.sessionSet.put("GetMyLocation", sessionId);
                        findMyMobile(mContext, data);
                        break;
                    case "FullyLock":
                        Log.i(TAG, "Start Lock My Mobile Operation");
                        lawmoResultReceiver.requestSet.put("FullyLock", requestId);
                        lawmoResultReceiver.sessionSet.put("FullyLock", sessionId);
                        lockMyMobile(mContext, data);
                        break;

                    case "Wipe":
                    case "FactoryReset":
                        // A factory reset is carried out as a wipe, so it is registered under both keys
                        if (req.equals("FactoryReset")) {
                            lawmoResultReceiver.requestSet.put("FactoryReset", requestId);
                            lawmoResultReceiver.sessionSet.put("FactoryReset", sessionId);
                        }
                        Log.i(TAG, "Start Wipe Out Operation");
                        lawmoResultReceiver.requestSet.put("Wipe", requestId);
                        lawmoResultReceiver.sessionSet.put("Wipe", sessionId);
                        wipeOut(mContext, data);
                        break;
                    case "PimsCalllog":
                        Log.i(TAG, "Start Emergency Mode Operation");
                        lawmoResultReceiver.requestSet.put("PimsCalllog", requestId);
                        lawmoResultReceiver.sessionSet.put("PimsCalllog", sessionId);
                        getCallLog(mContext, data);
                        break;
                    case "MasterKey":
                        Log.i(TAG, "Start Screen Unlock Operation");
                        lawmoResultReceiver.requestSet.put("MasterKey", requestId);
                        lawmoResultReceiver.sessionSet.put("MasterKey", sessionId);
                        unlockMobile(mContext, data);
                        break;
                    case "EmergencyModeCheck":
                        Log.i(TAG, "Start emergencyCheck Operation");
                        lawmoResultReceiver.requestSet.put("EmergencyModeCheck", requestId);
                        lawmoResultReceiver.sessionSet.put("EmergencyModeCheck", sessionId);
                        emergencyCheck(mContext, data);
                        break;
                    case "EmergencyMode":
                        Log.i(TAG, "Start Emergency Mode Operation");
                        // EmergencyMode keeps its ids in the "guid" preferences rather than in the
                        // receiver maps. emergencyMode later reads them back when it has to
                        // publish the result itself.
                        SharedPreferences.Editor prefsEdit = mContext.getSharedPreferences("guid", Context.MODE_PRIVATE).edit();
                        prefsEdit.putString("emSId", sessionId);
                        prefsEdit.putString("emRId", requestId);
                        prefsEdit.apply();
                        emergencyMode(mContext, data);
                        break;
                    case "UltraPowerSaving":
                        Log.i(TAG, "Start UPSM Operation");
                        lawmoResultReceiver.requestSet.put("UltraPowerSaving", requestId);
                        lawmoResultReceiver.sessionSet.put("UltraPowerSaving", sessionId);
                        powersavingMode(mContext, data);
                        break;
                    case "ConnectionCheck":
                        Log.i(TAG, "Start Connection Check Operation");
                        lawmoResultReceiver.requestSet.put("ConnectionCheck", requestId);
                        lawmoResultReceiver.sessionSet.put("ConnectionCheck", sessionId);
                        ConnectionCheck(mContext);
                        break;
                    case "ReactivationLock":
                        Log.i(TAG, "Start reactiveLock Operation");
                        lawmoResultReceiver.requestSet.put("ReactivationLock", requestId);
                        lawmoResultReceiver.sessionSet.put("ReactivationLock", sessionId);
                        // Both reactivation operations only send the broadcast and update the
                        // flag; no result is published here.
                        reactivationLock(1);
                        break;
                    case "UnReactivationLock":
                        Log.i(TAG, "Start reactiveUnlock Operation");
                        lawmoResultReceiver.requestSet.put("UnReactivationLock", requestId);
                        lawmoResultReceiver.sessionSet.put("UnReactivationLock", sessionId);
                        reactivationLock(0);
                        break;
                }
            }
        } catch (JSONException e) {
            Log.i(TAG, "Requst json format error");
            e.printStackTrace();
        }
    }


    /**
     * Reads the system "remote_control" setting; a missing setting counts as 0, so remote control
     * is treated as off.
     */
    private static boolean isRemoteControlOn() {
        return Settings.System.getInt(mContext.getContentResolver(), "remote_control", 0) == 1;
    }

    /**
     * Sends the lock state as the "status" extra (1 to lock, 0 to unlock) and mirrors it in
     * MqttUtils. Any value other than 1 counts as unlock.
     */
    private static void reactivationLock(int option) {
        Intent i = new Intent("android.intent.action.dsm.DM_REACT_LOCK");
        i.putExtra("status",option);
        mContext.sendBroadcast(i);
        if(option == 1){
            MqttUtils.setReactiveOn(true);
        }else{
            MqttUtils.setReactiveOn(false);
        }
    }

    /**
     * Answers immediately with the current emergency-mode state as "ownerState". If building the
     * JSON throws, the partly filled result is still published.
     */
    private static void emergencyCheck(Context mContext, JSONObject emergencyCheckMsg){
        JSONObject result = new JSONObject();
        try {
            result.put("sessionId", lawmoResultReceiver.sessionSet.get("EmergencyModeCheck"));
            result.put("requestId", lawmoResultReceiver.requestSet.get("EmergencyModeCheck"));
            result.put("operation", "EmergencyModeCheck");
            result.put("oprnStatusCode", 2800);
            result.put("oprnResultCode", 1200);
            JSONObject resultData = new JSONObject();
            Boolean emData = EmergencyManager.isEmergencyMode(mContext);
            resultData.put("ownerState", emData);

            result.put(data, resultData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        publishResult(result);
        mContext.sendBroadcastAsUser(new Intent("com.samsung.intent.action.dsm.OPERATION_COMPLETE"), UserHandle.OWNER);
    }

    /**
     * Publishes the result first and then broadcasts DM_EMERGENCY with cmd 1 and mode 1. The
     * reported state is always "Y", with the battery percentage and a time figure from one of two
     * reflection helpers.
     */
    private static void powersavingMode(Context mContext, JSONObject mpsmMsg) {
        JSONObject result = new JSONObject();
        try {
            int powersavingData = 0;
            result.put("sessionId", lawmoResultReceiver.sessionSet.get("UltraPowerSaving"));
            result.put("requestId", lawmoResultReceiver.requestSet.get("UltraPowerSaving"));
            result.put("operation", "UltraPowerSaving");
            result.put("oprnStatusCode", 2800);
            result.put("oprnResultCode", 1200);
            JSONObject resultData = new JSONObject();
            resultData.put("state", "Y");
            resultData.put("batteryLevel", getBatteryPercentage(mContext));
            // initShowUsageTime decides which figure fills maxStandByTime. The remaining usage
            // time is used unless the device feature is configured as "standby_time". Either
            // helper yields 0 on failure.
            if (initShowUsageTime()) {
                Log.i(TAG, "UsageTime");
                powersavingData = getBatteryRemainingUsageTime();
            } else {
                Log.i(TAG, "StandByTime");
                powersavingData = getStandbyTimeInUltraPowerSavingMode();
            }
            resultData.put("maxStandByTime", powersavingData);

            result.put(data, resultData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        publishResult(result);
        Intent emergencyIntent = new Intent("com.samsung.intent.action.dsm.DM_EMERGENCY");
        emergencyIntent.putExtra("cmd", 1);
        emergencyIntent.putExtra("mode", 1);
        emergencyIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcastAsUser(emergencyIntent, UserHandle.OWNER);
    }

    /**
     * Maps the two flags to the wipe status: external "true" and sim "true" gives 10, external
     * only gives 20, sim only gives 30, neither gives 40. If "externalEnable" is missing,
     * "simEnable" is never read and both stay "", which leads to 40.
     */
    private static void wipeOut(Context mContext, JSONObject wipeMsg) {
        Intent wipeOut = new Intent("android.intent.action.dsm.DM_WIPE");
        String external = "";
        String sim = "";
        boolean isfactoryReset = false;
        try {
            external = wipeMsg.getString("externalEnable");
            sim = wipeMsg.getString("simEnable");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (external.equals("true")) {
            if (sim.equals("true")) {
                wipeOut.putExtra("status", 10);
            } else {
                wipeOut.putExtra("status", 20);
            }
        } else if (sim.equals("true")) {
            wipeOut.putExtra("status", 30);
        } else {
            wipeOut.putExtra("status", 40);
            isfactoryReset = true;
        }
        wipeOut.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Only status 40 (neither flag "true") publishes a FactoryReset result. It uses the ids
        // stored under "Wipe", which startOperation sets for both Wipe and FactoryReset. The
        // result and OPERATION_COMPLETE go out before the wipe broadcast itself.
        if (isfactoryReset) {
            JSONObject result = new JSONObject();
            try {
                result.put("sessionId", lawmoResultReceiver.sessionSet.get("Wipe"));
                result.put("requestId", lawmoResultReceiver.requestSet.get("Wipe"));
                result.put("operation", "FactoryReset");
                result.put("oprnStatusCode", 2800);
                result.put("oprnResultCode", 1200);
                JSONObject resultData = new JSONObject();
                result.put(data, resultData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            publishResult(result);
            mContext.sendBroadcastAsUser(new Intent("com.samsung.intent.action.dsm.OPERATION_COMPLETE"), UserHandle.OWNER);
        }
        mContext.sendBroadcastAsUser(wipeOut, UserHandle.OWNER);
    }

    /**
     * Passes the stored ids along in the intent and returns. This method publishes no result and
     * sends no OPERATION_COMPLETE, so the receiving component has to report back.
     */
    private static void getCallLog(Context mContext, JSONObject callMsg) {
        Intent callLogIntent = new Intent("com.samsung.intent.action.dsm.DM_CALLLOG");
        callLogIntent.putExtra("sessionId", lawmoResultReceiver.sessionSet.get("PimsCalllog"));
        callLogIntent.putExtra("requestId", lawmoResultReceiver.requestSet.get("PimsCalllog"));
        callLogIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcastAsUser(callLogIntent, UserHandle.OWNER);
    }

    /**
     * If "requestorName" is missing, "state" is never read and stays "", which takes the first
     * branch.
     */
    private static void emergencyMode(Context context, JSONObject emergencyMsg) {
        String requestor = "";
        String state = "";
        try {
            requestor = emergencyMsg.getString("requestorName");
            state = emergencyMsg.getString("state");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty state publishes a result built from the ids saved in the "guid" preferences.
        // Any other state sends DM_EMERGENCY with mode 0, with cmd 1 only for "true" and 0 for
        // every other value.
        if (state.equals("")) {
            JSONObject result = new JSONObject();
            try {
                SharedPreferences prefs = context.getSharedPreferences("guid", Context.MODE_PRIVATE);
                result.put("sessionId", prefs.getString("emSId", null));
                result.put("requestId", prefs.getString("emRId", null));
                result.put("operation", "EmergencyMode");
                result.put("oprnStatusCode", 2800);
                result.put("oprnResultCode", 1200);
                JSONObject resultData = new JSONObject();
                result.put(data, resultData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            publishResult(result);
        } else {
            Intent emergencyIntent = new Intent("com.samsung.intent.action.dsm.DM_EMERGENCY");
            emergencyIntent.putExtra("requestor", requestor);
            int i = state.equals("true") ? 1 : 0;
            emergencyIntent.putExtra("cmd", i);
            emergencyIntent.putExtra("mode", 0);
            emergencyIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcastAsUser(emergencyIntent, UserHandle.OWNER);
        }
    }

    /**
     * Sends the lock-release broadcast before building the result, so a JSON failure still leaves
     * the release sent and OPERATION_COMPLETE broadcast, with nothing published.
     */
    private static void unlockMobile(Context context, JSONObject unlockMsg) {
        Intent unlockMobile = new Intent("android.intent.action.dsm.DM_LOCK_RELEASE");
        unlockMobile.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcastAsUser(unlockMobile, UserHandle.OWNER);

        try {
            JSONObject result = new JSONObject();

            result.put("sessionId", lawmoResultReceiver.sessionSet.get("MasterKey"));
            result.put("requestId", lawmoResultReceiver.requestSet.get("MasterKey"));
            result.put("operation", "MasterKey");
            result.put("oprnStatusCode", 2800);
            result.put("oprnResultCode", 1200);
            JSONObject resultData = new JSONObject();

            result.put(data, resultData);
            publishResult(result);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mContext.sendBroadcastAsUser(new Intent("com.samsung.intent.action.dsm.OPERATION_COMPLETE"), UserHandle.OWNER);
    }

    /**
     * Like getCallLog, this only forwards the ids with the find request; the location result is
     * not published here.
     */
    private static void findMyMobile(Context context, JSONObject findLocationMsg) {
        Intent intent = new Intent("android.intent.action.dsm.DM_FIND_MY_PHONE");
        intent.putExtra("sessionId", lawmoResultReceiver.sessionSet.get("GetMyLocation"));
        intent.putExtra("requestId", lawmoResultReceiver.requestSet.get("GetMyLocation"));
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        context.sendBroadcastAsUser(intent, UserHandle.OWNER);
    }

    /**
     * "lockMessage", "password" and "restrictionNumber" are all required. If any is missing, the
     * catch skips the broadcast, the result and OPERATION_COMPLETE alike.
     */
    private static void lockMyMobile(Context context, JSONObject fullyLockMsg) {
        try {
            Log.i(TAG, "fullyLockMsg Object received");
            String lockmessage = fullyLockMsg.getString("lockMessage");
            String password = fullyLockMsg.getString("password");
            String restrictionNumber = fullyLockMsg.getString("restrictionNumber");

            Intent lockMyMobile = new Intent("android.intent.action.dsm.DM_LOCK_MY_PHONE");
            lockMyMobile.putExtra("status", "20");
            lockMyMobile.putExtra("password", password);
            lockMyMobile.putExtra("message", lockmessage);
            lockMyMobile.putExtra("number", restrictionNumber);
            lockMyMobile.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // Limiting the intent to this app's own package means the lock request, which carries
            // the password, goes only to a receiver inside this app.
            lockMyMobile.setPackage(context.getPackageName());

            context.sendBroadcastAsUser(lockMyMobile, UserHandle.OWNER);

            JSONObject result = new JSONObject();
            result.put("sessionId", lawmoResultReceiver.sessionSet.get("FullyLock"));
            result.put("requestId", lawmoResultReceiver.requestSet.get("FullyLock"));
            result.put("operation", "FullyLock");
            result.put("oprnStatusCode", 2800);
            result.put("oprnResultCode", 1200);
            JSONObject resultData = new JSONObject();

            result.put(data, resultData);
            publishResult(result);
            mContext.sendBroadcastAsUser(new Intent("com.samsung.intent.action.dsm.OPERATION_COMPLETE"), UserHandle.OWNER);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, but it reports ringOperation and the "RingMyPhone" ids, so it depends on
     * startOperation having set them. Unlike most handlers it uses plain sendBroadcast rather than
     * sending as the owner user.
     */
    public static void ringMyMobile(Context context, String message) {
        Intent intent = new Intent("android.intent.action.dsm.DM_RING_MY_PHONE");
        intent.putExtra("message", message);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);

        try {
            JSONObject result = new JSONObject();
            result.put("sessionId", lawmoResultReceiver.sessionSet.get("RingMyPhone"));
            result.put("requestId", lawmoResultReceiver.requestSet.get("RingMyPhone"));
            result.put("operation", ringOperation);
            result.put("oprnStatusCode", 2800);
            result.put("oprnResultCode", 1200);
            JSONObject resultData = new JSONObject();

            result.put(data, resultData);
            publishResult(result);

            mContext.sendBroadcastAsUser(new Intent("com.samsung.intent.action.dsm.OPERATION_COMPLETE"), UserHandle.OWNER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies immediately with the reactivation-lock state and battery percentage; it runs even
     * when remote control is off.
     */
    public static void ConnectionCheck(Context context) {
        try {
            JSONObject result = new JSONObject();
            result.put("sessionId", lawmoResultReceiver.sessionSet.get("ConnectionCheck"));
            result.put("requestId", lawmoResultReceiver.requestSet.get("ConnectionCheck"));
            result.put("operation", "ConnectionCheck");
            result.put("oprnStatusCode", 2800);
            result.put("oprnResultCode", 1200);
            JSONObject resultData = new JSONObject();

            // 1/0: locked or not, -2: not supported, -1: unknown support state
            String reactivation = PushUtil.supportReactivationLock(context);
            switch(reactivation) {
                case "Y":
                    boolean reactive = SecurePreferencesJNI.isActivationLocked(context);
                    resultData.put("reactivationlock", reactive ? 1 : 0);
                    break;
                case "N":
                    resultData.put("reactivationlock", -2);
                    break;
                default:
                    resultData.put("reactivationlock", -1);
                    break;
            }

            // The battery percentage is added after the reactivation field, whatever branch was
            // taken.
            resultData.put("battery", getBatteryPercentage(context));

            result.put(data, resultData);
            publishResult(result);
            mContext.sendBroadcastAsUser(new Intent("com.samsung.intent.action.dsm.OPERATION_COMPLETE"), UserHandle.OWNER);
        } catch (JSONException e) {
            Log.i(TAG, "JSONException : " + e.toString());
        }
    }


    /**
     * Reads the last ACTION_BATTERY_CHANGED broadcast, which a null receiver registration returns,
     * and scales level by scale. For example, level 45 and scale 100 give 0.45, reported as 45. If
     * both extras are absent, -1/-1 gives 1.0, reported as 100.
     */
    public static int getBatteryPercentage(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float batteryPct = (float) level / scale;
        Log.i(TAG, "getBatteryPercentage : " + batteryPct);
        return (int) (100 * batteryPct);
    }

    /**
     * The single exit for all results: the JSON is sent as a string extra in an OPERATION_PUBLISH
     * broadcast to the owner user, and another component does the actual sending.
     */
    private static void publishResult(JSONObject result) {
        Log.d(TAG, "Publish operation result ");
        Intent i = new Intent("com.samsung.intent.action.dsm.OPERATION_PUBLISH");
        i.putExtra("result", result.toString());
        mContext.sendBroadcastAsUser(i, UserHandle.OWNER);
    }

    /**
     * A missing value or any value other than "standby_time" (compared without case) selects the
     * usage-time figure.
     */
    private static boolean initShowUsageTime() {
        String usageTime = FloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_UPSM_CONFIG_REMAINED_TIME");
        return usageTime == null || !usageTime.equalsIgnoreCase("standby_time") ? true : false;

    }

    /**
     * Looks up the static SmartManager method by reflection at run time, calling it with the
     * stored Context and 2. Any failure, such as a missing class or method, is logged and returns
     * 0.
     */
    public static int getBatteryRemainingUsageTime() {
        int usageTime = 0;
        try {
            String className = "android.os.SmartManager";
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("getBatteryRemainingUsageTime", new Class[]{Context.class, Integer.TYPE});
            usageTime = ((Integer) method.invoke(null, new Object[]{mContext, 2})).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "FAILED : getBatteryRemainingUsageTime by SmartManager");
        }
        return usageTime;
    }

    /**
     * Calls the static no-argument DVFSHelper method by reflection. Any failure is logged and
     * leaves the result at 0, so callers cannot tell that apart from a real zero.
     */
    public static int getStandbyTimeInUltraPowerSavingMode() {
        int standbyTime = 0;
        try {
            String className = "android.os.DVFSHelper";
            Class<?> clazz = Class.forName(className);
            standbyTime = ((Integer) clazz.getMethod("getStandbyTimeInUltraPowerSavingMode", new Class[0]).invoke(null, new Object[0])).intValue();
        } catch (Exception ext) {
            ext.printStackTrace();
            Log.i(TAG, "FAILED : getStandbyTimeInUltraPowerSavingMode by DVFSHelper");
        }
        return standbyTime;
    }

}
