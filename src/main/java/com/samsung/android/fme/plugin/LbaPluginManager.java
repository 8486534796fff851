/*
 * Coordinates LBA alerts for wearables, binds to the MCF service to open BLE and message clients,
 * and builds and sends Firebase messaging requests. Each of the three constructors stores
 * different objects in the same six Object fields, and each method casts those fields to the types
 * one constructor stored, so a method works only on an instance built by the matching constructor.
 * The LBA methods use the getInstance instance, the MCF methods the one bindMcfService creates,
 * and fillRequestBundle and sendRequest the Firebase one. On the LBA path, sendLbaAlert stamps
 * times into per-device JSON arguments and starts a guard timer or a location task.
 * triggerLbaNotification posts the alert and records its time, and scheduleLbaRemoval later clears
 * it. Timers and clear tasks live in maps keyed by the absolute device-id hash.
 */
package com.samsung.android.fme.plugin;

import com.samsung.android.fmm.R;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Base64;
import android.util.Log;

import com.samsung.android.fme.common.vo.LBAHistoryUpdateVO;
import com.samsung.android.fme.plugin.common.SelraVioManager;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.WearableDeviceUtil;
import com.samsung.android.fmm.common.vo.STNotificationVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import app.alarm.AlarmTimer;
import config.McfConfig;
import app.fmm.ui.TaggedDelegate;
import handler.StateHandler;
import app.location.CallbackDispatcher;
import app.location.task.FindTask;
import app.location.task.FindTaskExecutor;
import app.location.task.FindTaskFactory;
import app.lba.LbaHistoryUpdateTask;
import app.lba.TaskManager;
import app.mcf.BleMcfClient;
import app.mcf.ConnectionStateHandler;
import app.mcf.Command;
import app.mcf.MessageMcfClient;
import app.mcf.ServiceConnectionAdapter;
import app.mcf.binder.CallbackStub;
import callbacks.MessageConfig;
import core.McfContext;
import app.policy.NotificationIntents;
import app.receiver.ActionDispatcher;
import app.store.WearableStore;
import account.AccountManager2;
import find.lba.LbaAnalytics;
import find.lba.LbaGuardTimeUtil;
import mcf.support.McfFeatureChecker;
import mcf.support.McfLogger;
import mcf.support.McfUtils;
import wearable.task.WearableManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * Built only through its three constructors: getInstance keeps one shared LBA-form instance, while
 * bindMcfService creates a new MCF-form instance on every call.
 */
public final class LbaPluginManager {

    /**
     * Set lazily by getInstance to an LBA-form manager and reused afterwards; bindMcfService never
     * assigns it.
     */
    public static LbaPluginManager instance;
    // The fields hold the LBA state, the Firebase request state or the MCF adapter state, depending on the constructor used.
    public final Object logger;
    /**
     * LBA form: the LbaDbHandler used for state rows. Firebase form: the package information
     * holder read for gmsv and the app versions. MCF form: the CallbackDispatcher passed to
     * bindMcfService.
     */
    public final Object dbHandler;
    /**
     * LBA form: the WearableStore searched by findWearable. Firebase form: the provider whose
     * get() yields heartbeat info. MCF form: the ArraySet of ids recorded by getCaster.
     */
    public final Object wearableStore;
    /**
     * LBA form: the java.util.Timer that runs ClearNotificationTask. Firebase form: the
     * installations API asked for the auth token and appid. MCF form: the ArraySet of ids added by
     * getBleAdapter and removed by closeBleAdapter.
     */
    public final Object timer;
    /**
     * LBA form: a map from absolute device-id hash to the active AlarmTimer. Firebase form: the
     * messaging client used by sendRequest. MCF form: the shared McfContext.
     */
    public final Object guardAlarmTimers;
    /**
     * LBA form: a map from absolute device-id hash to the pending ClearNotificationTask. Firebase
     * form: the provider yielding the library versions for the Firebase-Client header.
     */
    public final Object clearTimerTasks;

    /**
     * LBA form, created by getInstance. The java.util.Timer constructor starts its background
     * thread at once, and that thread later runs every ClearNotificationTask scheduled by
     * scheduleLbaRemoval. The store and database handler come from their own getInstance(context)
     * calls.
     */
    public LbaPluginManager(Context context) {
        this.logger = new FmmLogger("LBAHandleManager");
        this.timer = new Timer();
        this.guardAlarmTimers = new ConcurrentHashMap();
        this.clearTimerTasks = new ConcurrentHashMap();
        this.wearableStore = WearableStore.getInstance(context);
        this.dbHandler = LbaDbHandler.getInstance(context);
    }

    /**
     * Firebase form, used by fillRequestBundle and sendRequest. firebaseApp.a() is called before
     * its context is read, and the messaging client is built from that context. The other
     * arguments are stored as given.
     */
    public LbaPluginManager(d2.g_2 firebaseApp, A2.y_2 packageInfoCache, t2.a_2 provider, t2.a_2 provider2, u2.d_2 installationsApi) {
        int i6 = W0.c_2.h;
        firebaseApp.a();
        Context context = firebaseApp.a;
        W0.c_2 messagingClient = new W0.c_2(context);
        this.logger = firebaseApp;
        this.dbHandler = packageInfoCache;
        this.guardAlarmTimers = messagingClient;
        this.clearTimerTasks = provider;
        this.wearableStore = provider2;
        this.timer = installationsApi;
    }

    /**
     * MCF form. The ConnectionStateHandler receives this manager, and bindMcfService adds that
     * handler to the McfContext's pending clients. All three ArraySets start empty.
     */
    public LbaPluginManager(McfContext mcfContext, CallbackDispatcher callbackDispatcher) {
        this.logger = new ConnectionStateHandler(this);
        McfLogger.logInfo("McfAdapter", "McfAdapter", "-");
        this.guardAlarmTimers = mcfContext;
        this.dbHandler = callbackDispatcher;
        this.wearableStore = new ArraySet();
        this.clearTimerTasks = new ArraySet();
        this.timer = new ArraySet();
    }

    /**
     * Returns false without binding when the MCF feature is off, when there is no Bluetooth
     * adapter, when the installed MCF server's version code is below 100100064, or when fine
     * location is not granted (checkSelfPermission returns 0 only for PERMISSION_GRANTED).
     * Otherwise it sets the logger tag and makes sure the shared McfContext exists. It returns
     * true when a binder is already held or when bindService accepts the request.
     */
    public static boolean bindMcfService(Context context, CallbackDispatcher callbackDispatcher2) {
        if (McfFeatureChecker.isMcfFeatureEnabled() && BluetoothAdapter.getDefaultAdapter() != null) {
            if (McfUtils.getMcfVersionCode(context) < 100100064L) {
                McfLogger.logError("McfAdapter", "bindService ", " **FAIL ** need new MCF server...");
                return false;
            } else if (context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
                McfLogger.logError("McfAdapter", "bindService", "You must request Manifest.permission.ACCESS_FINE_LOCATION");
                return false;
            } else {
                String packageName = context.getApplicationInfo().packageName;
                try {
                    // 46 is the character '.', so a package a.b.app gives the tag
                    // [MCFSDK_app_1.0.2039]_. With no dot, lastIndexOf returns -1 and the whole
                    // package name is used.
                    int lastIndexOf = packageName.lastIndexOf(46);
                    McfLogger.tag = "[MCFSDK_" + packageName.substring(lastIndexOf + 1) + "_1.0.2039]_";
                } catch (Exception e1) {
                    McfLogger.logWarning(McfLogger.tag, "setAppName", "fail:" + e1);
                }
                Context applicationContext = context.getApplicationContext();
                // The McfContext is created once, from the application context; later calls reuse
                // it whatever context they pass.
                if (McfContext.instance == null) {
                    McfContext.instance = new McfContext(applicationContext);
                }
                McfContext mcfContext = McfContext.instance;
                LbaPluginManager mcfService = new LbaPluginManager(mcfContext, callbackDispatcher2);
                ConnectionStateHandler stateHandler = (ConnectionStateHandler) mcfService.logger;
                McfContext serviceContext = (McfContext) mcfService.guardAlarmTimers;
                Command binder = (Command) serviceContext.service;
                ArraySet pendingClients = (ArraySet) serviceContext.pendingClients;
                // When a binder is already held, no new bind is made: the handler is queued and
                // message 4 is posted to the context's StateHandler with the handler as its
                // object.
                if (binder != null) {
                    McfLogger.logInfo("McfContext", "bindService ", " already has binder");
                    pendingClients.add(stateHandler);
                    ((StateHandler) serviceContext.handler).obtainMessage(4, stateHandler).sendToTarget();
                } else {
                    Intent intent = new Intent("com.samsung.mcfserver.MCF");
                    intent.setComponent(new ComponentName("com.samsung.android.mcfserver", "com.samsung.android.mcfserver.McfService"));
                    Context context2 = (Context) serviceContext.context;
                    intent.putExtra("Caller", context2.getPackageName());
                    // The handler is put into the set before bindService, so it is already there
                    // whenever the connection is reported. If bindService returns false, it is
                    // removed again so the set holds no client for a connection that was refused.
                    // Flag 1 is Context.BIND_AUTO_CREATE.
                    pendingClients.add(stateHandler);
                    if (!context2.bindService(intent, (ServiceConnectionAdapter) serviceContext.serviceConnection, 1)) {
                        pendingClients.remove(stateHandler);
                        McfLogger.logWarning("McfContext", "bindService ", " failed");
                        return false;
                    }
                    McfLogger.logInfo("McfContext", "bindService ", "-");
                }
                return true;
            }
        } else {
            McfLogger.logError("McfAdapter", "bindService ", "this model does not support MCF. can't bind service");
            return false;
        }
    }

    public static synchronized LbaPluginManager getInstance(Context context) {
        LbaPluginManager lbaPluginManager;
        synchronized (LbaPluginManager.class) {
            if (instance == null) {
                instance = new LbaPluginManager(context);
            }
            lbaPluginManager = instance;
        }
        return lbaPluginManager;
    }

    /**
     * Reads the long version code of the MCF server package and returns -1 when that package is
     * not installed; GET_META_DATA only affects what else PackageInfo carries.
     */
    public static long getServiceVersionCode(Context context) {
        long versionCode;
        PackageManager packageManager = context.getPackageManager();
        try {
            versionCode = packageManager.getPackageInfo("com.samsung.android.mcfserver", PackageManager.GET_META_DATA).getLongVersionCode();
            McfLogger.logInfo("McfAdapter", "getServiceVersionCode ", "- " + versionCode);
            return versionCode;
        } catch (PackageManager.NameNotFoundException e4) {
            McfLogger.logError("McfAdapter", "getServiceVersionCode", " - " + e4.toString());
            return -1;
        }
    }

    /**
     * Undoes getBleAdapter's bookkeeping: removes 17 from the recorded BLE ids and asks the
     * McfContext to disconnect 17. The log shows the id as #0x11.
     */
    public void closeBleAdapter() {
        McfLogger.logInfo("McfAdapter", "closeBleAdapter", "(#0x" + Integer.toHexString(17) + ")");
        ((ArraySet) this.timer).remove(17);
        ((McfContext) this.guardAlarmTimers).disconnect(17);
    }

    /**
     * Calls the task's c method with a new k0.c_2 and an ActionDispatcher holding code 0 and this
     * manager, and returns whatever c returns.
     */
    public x1.m_2 withCallbackTask(x1.m_2 task) {
        return task.c(new k0.c_2(), new ActionDispatcher(0, this));
    }

    /**
     * Returns null for a null callback or when the McfContext has no service binder. A client
     * already opened with the same callback object is returned as is. Otherwise a new BleMcfClient
     * is opened and kept only when its open result is 0. On success, 17 is recorded in the BLE id
     * set so that closeBleAdapter can remove it.
     */
    public BleMcfClient getBleAdapter(McfConfig callback) {
        BleMcfClient bleMcfClient;
        if (callback == null) {
            McfLogger.logWarning("McfAdapter", "getBleAdapter", "(#0x" + Integer.toHexString(17) + ") :invalid callback");
            return null;
        }
        McfContext mcfContext = (McfContext) this.guardAlarmTimers;
        if (((Command) mcfContext.service) != null) {
            ArraySet arraySet = (ArraySet) mcfContext.bleClients;
            Iterator it = arraySet.iterator();
            // Look for a client already opened with this callback
            do {
                if (!it.hasNext()) {
                    bleMcfClient = null;
                    break;
                }
                bleMcfClient = (BleMcfClient) it.next();
            } while ((McfConfig) bleMcfClient.callbackStub.target != callback);
            if (bleMcfClient != null) {
                McfLogger.logError("McfContext", "getBleAdapter ", "return instance created " + callback.hashCode());
            } else {
                Command binder = (Command) mcfContext.service;
                TaggedDelegate eventHandler = (TaggedDelegate) mcfContext.eventHandler;
                Context context = (Context) mcfContext.context;
                bleMcfClient = new BleMcfClient(context, callback, binder, eventHandler);
                int result;
                // If the feature checker does not support open, result 1 marks failure without
                // contacting the service. Otherwise message 6 with argument -999 carries the
                // callback binder under the key callback, and the return value of sendMessage
                // decides success.
                if (!McfFeatureChecker.supportBleAdapter("open")) {
                    result = 1;
                } else {
                    McfLogger.logInfo(bleMcfClient.tag, "open", "");
                    Bundle bundle = new Bundle();
                    CallbackStub callbackStub = bleMcfClient.callbackStub;
                    bundle.putBinder("callback", callbackStub);
                    result = bleMcfClient.sendMessage(6, -999, bundle);
                }
                // Only a client whose open returned 0 is added to the context's BLE client set,
                // where later lookups find it by its callback.
                if (result == 0) {
                    arraySet.add(bleMcfClient);
                } else {
                    McfLogger.logError("McfContext", "getBleAdapter ", "return instance created " + callback.hashCode());
                    bleMcfClient = null;
                }
            }
        } else {
            McfLogger.logError("McfContext", "getBleAdapter ", "Invalid service!");
            bleMcfClient = null;
        }
        if (bleMcfClient == null) {
            McfLogger.logWarning("McfAdapter", "getBleAdapter", "(#0x" + Integer.toHexString(17) + ") is failed");
            return null;
        }
        McfLogger.logInfo("McfAdapter", "getBleAdapter ", " " + bleMcfClient);
        ((ArraySet) this.timer).add(17);
        return bleMcfClient;
    }

    /**
     * Follows the same flow as getBleAdapter for message clients. A null callback or a missing
     * binder gives null, an existing client with the identical callback is reused, and a new one
     * is opened with message 1 and kept only on result 0. There is no feature check before open,
     * and on success 17 goes into the caster id set, not the BLE one.
     */
    public MessageMcfClient getCaster(MessageConfig callback) {
        MessageMcfClient messageMcfClient;
        if (callback == null) {
            McfLogger.logWarning("McfAdapter", "getCaster", "(#0x" + Integer.toHexString(17) + ") invalid callback");
            return null;
        }
        McfContext mcfContext = (McfContext) this.guardAlarmTimers;
        if (((Command) mcfContext.service) != null) {
            ArraySet arraySet = (ArraySet) mcfContext.messageClients;
            Iterator it = arraySet.iterator();
            // Look for a client already opened with this callback
            do {
                if (!it.hasNext()) {
                    messageMcfClient = null;
                    break;
                }
                messageMcfClient = (MessageMcfClient) it.next();
            } while ((MessageConfig) messageMcfClient.callbackStub.target != callback);
            if (messageMcfClient != null) {
                McfLogger.logError("McfContext", "getCaster ", "return instance created 17");
            } else {
                Command binder = (Command) mcfContext.service;
                TaggedDelegate eventHandler = (TaggedDelegate) mcfContext.eventHandler;
                Context context = (Context) mcfContext.context;
                messageMcfClient = new MessageMcfClient(context, callback, binder, eventHandler);
                McfLogger.logInfo(messageMcfClient.tag, "open", "");
                Bundle bundle = new Bundle();
                CallbackStub callbackStub = messageMcfClient.callbackStub;
                bundle.putBinder("callback", callbackStub);
                if (messageMcfClient.sendMessage(1, -999, bundle) == 0) {
                    arraySet.add(messageMcfClient);
                } else {
                    messageMcfClient = null;
                }
            }
        } else {
            McfLogger.logError("McfContext", "getCaster ", "Invalid service!");
            messageMcfClient = null;
        }
        if (messageMcfClient == null) {
            McfLogger.logWarning("McfAdapter", "getCaster", "(#0x" + Integer.toHexString(17) + ") is failed");
            return null;
        }
        McfLogger.logInfo("McfAdapter", "getCaster ", ": " + messageMcfClient);
        ((ArraySet) this.wearableStore).add(17);
        return messageMcfClient;
    }

    /**
     * Returns -1 for an empty device id, a missing state row, empty arguments, an absent key, or
     * JSON that fails to parse or convert; JSONObject.getLong also accepts numeric strings.
     * Example: arguments {"alarmTime":1700} with key alarmTime give 1700. clearPluginNotification
     * and triggerLbaNotification store -1 to reset lbaNotiTime and startTime, so a reset value
     * reads the same as a missing one.
     */
    public long getLbaArgumentLong(String deviceId, String key) {
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        LbaDbHandler lbaDbHandler = (LbaDbHandler) this.dbHandler;
        LBAStateVO lbaState = lbaDbHandler.selectLBAState(deviceId);
        if (lbaState != null && !TextUtils.isEmpty(lbaState.getArguments())) {
            try {
                JSONObject arguments = new JSONObject(lbaState.getArguments());
                if (arguments.has(key)) {
                    return arguments.getLong(key);
                }
            } catch (Exception e1) {
                ((FmmLogger) this.logger).exception(e1);
            }
        }
        return -1;
    }

    /**
     * Performs the same lookup as getLbaArgumentLong(deviceId, "startTime"), adding a verbose log
     * of the value; the -1 written by triggerLbaNotification reads back as -1.
     */
    public long getStartTime(String deviceId) {
        FmmLogger fmmLogger = (FmmLogger) this.logger;
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        LbaDbHandler lbaDbHandler = (LbaDbHandler) this.dbHandler;
        LBAStateVO lbaState = lbaDbHandler.selectLBAState(deviceId);
        if (lbaState != null && !TextUtils.isEmpty(lbaState.getArguments())) {
            try {
                JSONObject arguments = new JSONObject(lbaState.getArguments());
                if (arguments.has("startTime")) {
                    fmmLogger.verbose("getStartTime : " + arguments.getLong("startTime"));
                    return arguments.getLong("startTime");
                }
            } catch (Exception e4) {
                fmmLogger.exception(e4);
            }
        }
        return -1;
    }

    /**
     * Return codes, checked in this order: -3 when isValidCondition rejects the pair, the log type
     * and the last-alert seconds stored under LastLBA_ plus the uid; -4 for an empty device id; -2
     * when no state row exists or its state is not exactly on; -1 when no display name can be
     * built. Every other path returns 0, including an exception from any step.
     */
    public int sendLbaAlert(Context context, WearableBase wearableBase, WearableBase wearableBase2, int logType) {
        LbaDbHandler lbaDbHandler = (LbaDbHandler) this.dbHandler;
        FmmLogger fmmLogger = (FmmLogger) this.logger;
        try {
            if (wearableBase.isValidCondition(wearableBase2, logType, PrefUtil.getInt(context, "LastLBA_" + wearableBase.getUid()))) {
                String deviceId = wearableBase.getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    return -4;
                }
                LBAStateVO lbaState = lbaDbHandler.selectLBAState(deviceId);
                if (lbaState == null || !TextUtils.equals(lbaState.getLBAState(), "on")) {
                    return -2;
                }
                String wearableName = WearableDeviceUtil.getWearableName(wearableBase.getUid(), wearableBase.getModelName());
                if (TextUtils.isEmpty(wearableName)) {
                    fmmLogger.info("LBA_ Display name is empty" + wearableBase.getUid() + wearableBase.getModelName());
                    return -1;
                }
                fmmLogger.debug("LBA_sendLbaAlert : " + wearableBase);
                // Both times are stamped before any location decision. handleReconnection can then
                // measure from alarmTime, and getStartTime reports this alert's start, whichever
                // branch follows.
                markStartTime(deviceId, System.currentTimeMillis());
                setAlarmTime(deviceId, System.currentTimeMillis());
                // Settings.Secure.getInt without a default throws SettingNotFoundException when
                // the setting is missing. The outer catch turns that into a return of 0, with no
                // guard timer and no location task started. A mode of 0 is LOCATION_MODE_OFF and
                // skips both location tasks below.
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), "location_mode");
                fmmLogger.info("Location option : " + locationMode);
                // With location on and a non-null result from validateSelraVio for the device's
                // trusted locations, a type-1 find task reports through
                // LbaOperationLocationListener. The method then returns 0 here, so no guard timer
                // is started on this path.
                if (locationMode != 0 && SelraVioManager.getInstance().validateSelraVio(deviceId, lbaDbHandler.getTrustedLocationList(deviceId)) != null) {
                    fmmLogger.info("Safe place exist");
                    try {
                        FindTask findTaskCreate = FindTaskFactory.createTask(1, context, new LbaOperationLocationListener(this, context, lbaState, deviceId, wearableBase2, wearableName));
                        FindTaskExecutor.getInstance().executeTask(findTaskCreate);
                    } catch (Exception e1) {
                        fmmLogger.exception(e1);
                    }
                    return 0;
                }
                // Otherwise the guard timer runs for the seconds LbaGuardTimeUtil gives, and
                // startGuardTimer replaces any timer already registered for this device.
                int guardTime = LbaGuardTimeUtil.getGuardTime(wearableBase);
                startGuardTimer(context, lbaState.getDeviceId(), guardTime, wearableName, wearableBase2);
                List listP = lbaDbHandler.selectAllLBALocations();
                // The type-10 recommendation task runs only when no LBA locations are stored at
                // all, location is on, and no recommendation has been requested for the device. A
                // failure to start it is logged and leaves the return value at 0.
                if ((listP == null || listP.isEmpty()) && locationMode != 0 && !lbaDbHandler.isRecommendRequested(deviceId)) {
                    fmmLogger.info("trigger location for LBARecommend");
                    try {
                        FindTask findTaskCreate2 = FindTaskFactory.createTask(10, context, new LbaRecommendLocationListener(this, lbaState));
                        FindTaskExecutor.getInstance().executeTask(findTaskCreate2);
                    } catch (Exception e3) {
                        fmmLogger.exception(e3);
                    }
                }
            } else {
                return -3;
            }
        } catch (Exception e4) {
            fmmLogger.exception(e4);
        }
        return 0;
    }

    /**
     * Writes lbaNotiTime into the device's JSON arguments and keeps their other keys. It only
     * updates a row that selectLBAState returned with a non-empty device id, and does nothing for
     * an empty id. If the stored arguments fail to parse, the error is logged and the row is left
     * unchanged.
     */
    public void setNotiTime(String deviceId, long notiTime) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        LbaDbHandler lbaDbHandler = (LbaDbHandler) this.dbHandler;
        LBAStateVO lbaState = lbaDbHandler.selectLBAState(deviceId);
        if (lbaState != null && !TextUtils.isEmpty(lbaState.getDeviceId())) {
            try {
                JSONObject arguments = TextUtils.isEmpty(lbaState.getArguments()) ? new JSONObject() : new JSONObject(lbaState.getArguments());
                arguments.put("lbaNotiTime", notiTime);
                lbaState.setArguments(arguments.toString());
                lbaDbHandler.updateLBAState(lbaState);
            } catch (Exception e4) {
                ((FmmLogger) this.logger).exception(e4);
            }
        }
    }

    /**
     * Uses the same read-modify-write as setNotiTime, for alarmTime, which handleReconnection
     * later subtracts from the current time.
     */
    public void setAlarmTime(String deviceId, long alarmTime) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        LbaDbHandler lbaDbHandler = (LbaDbHandler) this.dbHandler;
        LBAStateVO lbaState = lbaDbHandler.selectLBAState(deviceId);
        if (lbaState != null && !TextUtils.isEmpty(lbaState.getDeviceId())) {
            try {
                JSONObject arguments = TextUtils.isEmpty(lbaState.getArguments()) ? new JSONObject() : new JSONObject(lbaState.getArguments());
                arguments.put("alarmTime", alarmTime);
                lbaState.setArguments(arguments.toString());
                lbaDbHandler.updateLBAState(lbaState);
            } catch (Exception e4) {
                ((FmmLogger) this.logger).exception(e4);
            }
        }
    }

    /**
     * Uses the same read-modify-write, for startTime; triggerLbaNotification writes -1 here to
     * mark no active start. The id is masked before logging, and the log is written even for an
     * empty id.
     */
    public void markStartTime(String deviceId, long startTime) {
        String message = "markStartTime : " + LogUtils.maskValue(deviceId) + " , " + startTime;
        FmmLogger fmmLogger = (FmmLogger) this.logger;
        fmmLogger.verbose(message);
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        LbaDbHandler lbaDbHandler = (LbaDbHandler) this.dbHandler;
        LBAStateVO lbaState = lbaDbHandler.selectLBAState(deviceId);
        if (lbaState != null && !TextUtils.isEmpty(lbaState.getDeviceId())) {
            try {
                JSONObject arguments = TextUtils.isEmpty(lbaState.getArguments()) ? new JSONObject() : new JSONObject(lbaState.getArguments());
                arguments.put("startTime", startTime);
                lbaState.setArguments(arguments.toString());
                lbaDbHandler.updateLBAState(lbaState);
            } catch (Exception e4) {
                fmmLogger.exception(e4);
            }
        }
    }

    /**
     * Synchronized on this manager, like setGuardTimer, which calls it while already holding the
     * same monitor. The key is the absolute value of the hash, matching how setGuardTimer stores
     * timers, so hash -42 finds the timer under key 42. A missing entry is a no-op.
     */
    public synchronized void releaseGuardAlarmTimer(Context context, int alarm) {
        AlarmTimer alarmTimer = (AlarmTimer) ((ConcurrentHashMap) this.guardAlarmTimers).get(Math.abs(alarm));
        if (alarmTimer != null) {
            ((FmmLogger) this.logger).debug("releaseGuardAlarmTimer previous alarm) : " + alarm);
            alarmTimer.cancel(context);
            ((ConcurrentHashMap) this.guardAlarmTimers).remove(Integer.valueOf(Math.abs(alarm)));
        }
    }

    /**
     * Arranges for the alert posted by triggerLbaNotification to be cleared 30 seconds after
     * lbaNotiTime. Any earlier clear task for the device is cancelled first. Example: an alert
     * recorded 10,000 ms ago gives elapsed 10000, so the task runs after 20,000 ms and the log
     * says 20 sec. At 31,000 ms the notification is cleared at once.
     */
    public void scheduleLbaRemoval(Context context, String deviceId) {
        FmmLogger fmmLogger = (FmmLogger) this.logger;
        try {
            long jCurrentTimeMillis = System.currentTimeMillis();
            long lbaArgumentLong = getLbaArgumentLong(deviceId, "lbaNotiTime");
            // A missing or reset lbaNotiTime means no alert is pending. A null or empty deviceId
            // also lands here, so deviceId.hashCode() below is never reached with null.
            if (lbaArgumentLong == -1) {
                fmmLogger.info("Ignore case");
            } else {
                cancelClearTask(deviceId.hashCode());
                long elapsed = jCurrentTimeMillis - lbaArgumentLong;
                if (elapsed > 30000) {
                    fmmLogger.info("clear_plugin_Notification");
                    clearPluginNotification(context, deviceId);
                } else {
                    // The task is stored under the absolute hash, so triggerLbaNotification or a
                    // later call for the same device can cancel it before it runs. When elapsed is
                    // exactly 30000, the delay is 0 and it runs at once.
                    ClearNotificationTask clearNotificationTask = new ClearNotificationTask(this, context, deviceId);
                    ((Timer) this.timer).schedule(clearNotificationTask, 30000 - elapsed);
                    ((ConcurrentHashMap) this.clearTimerTasks).put(Math.abs(deviceId.hashCode()), clearNotificationTask);
                    fmmLogger.info("LBA_ removeLbaForReconnection after " + ((30000 - elapsed) / 1000) + " sec");
                }
            }
        } catch (Exception e4) {
            fmmLogger.exception(e4);
        }
    }

    /**
     * Cancels and forgets the clear task stored under the absolute hash. TimerTask.cancel only
     * stops a run that has not yet started, and a missing entry does nothing.
     */
    public void cancelClearTask(int deviceHash) {
        FmmLogger fmmLogger = (FmmLogger) this.logger;
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.clearTimerTasks;
        TimerTask timerTask = (TimerTask) concurrentHashMap.get(Math.abs(deviceHash));
        if (timerTask != null) {
            try {
                fmmLogger.verbose("renewClearLbaNotiTimerTask : Cancel previous clearLbaNotiTimer");
                timerTask.cancel();
                concurrentHashMap.remove(Integer.valueOf(Math.abs(deviceHash)));
            } catch (Exception e4) {
                fmmLogger.exception(e4);
            }
        }
    }

    public void clearPluginNotification(Context context, String deviceId) {
        String appVersion = DeviceUtil.getAppVersion(context, "com.samsung.android.oneconnect");
        if (!"NONE".equals(appVersion) && compareVersion("1.7.85.0", appVersion) <= 0) {
            STNotificationVO sTNotificationVO = new STNotificationVO();
            sTNotificationVO.setDeviceId(deviceId);
            sTNotificationVO.setStatus("clear");
            NotificationIntents.sendNotificationIntent(context, sTNotificationVO);
        } else {
            ((FmmLogger) this.logger).info("clear_plugin_Notification : SmartThings version : " + appVersion);
        }
        setNotiTime(deviceId, -1L);
    }

    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Long.compare(versionPart(pa, i), versionPart(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // The regex drops everything from the first non-digit, so 85-beta reads as 85 and a part
        // that starts with a letter reads as 0. A digit run too long for a long makes parseLong
        // throw NumberFormatException to the caller.
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * Submits the history update to TaskManager's reportPool and returns without waiting; an
     * exception while building or submitting the task is logged.
     */
    public void requestHistorianUpdate(Context context, LBAHistoryUpdateVO lBAHistoryUpdateVO) {
        FmmLogger fmmLogger = (FmmLogger) this.logger;
        try {
            fmmLogger.verbose("requestHistorianUpdate : " + lBAHistoryUpdateVO.getDeviceId());
            LbaHistoryUpdateTask lbaHistoryUpdateTask = new LbaHistoryUpdateTask(context, lBAHistoryUpdateVO);
            TaskManager.getInstance().reportPool.submit(lbaHistoryUpdateTask);
        } catch (Exception e1) {
            fmmLogger.exception(e1);
        }
    }

    /**
     * First resets startTime to -1, cancels any pending clear task, and records the current time
     * as lbaNotiTime. These steps come before the wearable lookup and the airplane check, so the
     * values change even when no notification follows. The alert is skipped when the wearable is
     * not in the store, or when it is really connected over TRANSPORT_SCS. Otherwise the method
     * builds the body, posts the notification, queues a history update and stores the alert time.
     */
    public void triggerLbaNotification(Context context, WearableBase wearableBase, String deviceId, String deviceName) {
        markStartTime(deviceId, -1L);
        // deviceId.hashCode() requires a non-null deviceId; the empty check further down only catches "".
        cancelClearTask(deviceId.hashCode());
        setNotiTime(deviceId, System.currentTimeMillis());
        WearableManager wearableManager = new WearableManager();
        WearableStore wearableStore = (WearableStore) this.wearableStore;
        ActionDispatcher actionDispatcher = wearableManager.getSession();
        WearableBase wearableBaseFindWearable = wearableStore.findWearable(actionDispatcher, deviceId);
        FmmLogger fmmLogger = (FmmLogger) this.logger;
        if (wearableBaseFindWearable == null || (wearableBaseFindWearable.isRealConnected(wearableBase) && "TRANSPORT_SCS".equalsIgnoreCase(wearableBaseFindWearable.getConnectionType()))) {
            fmmLogger.info("LBA_ triggered but connected." + (wearableBaseFindWearable != null ? wearableBaseFindWearable.getPairString() : "null"));
            return;
        }
        // An empty name falls back to the stored model name. If both are empty, the empty or null
        // name goes into the format, and String.format renders null as the text null.
        if (TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(wearableBaseFindWearable.getModelName())) {
            deviceName = wearableBaseFindWearable.getModelName();
        }
        String stringPoint = String.format(context.getString(R.string.lba_noti_body_format), deviceName);
        fmmLogger.info("LBA_ getPairString : " + wearableBaseFindWearable.getPairString());
        // An empty pair string selects the single-device body. L and R prefix the name with a
        // bracketed left or right label and use the default format; the prefixed name also goes
        // into the notification and the history record. Any other value keeps the default body.
        // Example: name X with L becomes [left label] X.
        if (wearableBaseFindWearable.getPairString() != null) {
            String pairString = wearableBaseFindWearable.getPairString();
            switch (pairString) {
                case "":
                    stringPoint = String.format(context.getString(R.string.lba_noti_body_single), deviceName);
                    break;
                case "L": {
                    Object[] formatArgs = new Object[1];
                    deviceName = "[" + context.getString(R.string.lba_pair_label_left) + "] " + deviceName;
                    formatArgs[0] = deviceName;
                    stringPoint = String.format(context.getString(R.string.lba_noti_body_format), formatArgs);
                    break;
                }
                case "R": {
                    Object[] formatArgs = new Object[1];
                    deviceName = "[" + context.getString(R.string.lba_pair_label_right) + "] " + deviceName;
                    formatArgs[0] = deviceName;
                    stringPoint = String.format(context.getString(R.string.lba_noti_body_format), formatArgs);
                    break;
                }
                default:
                    break;
            }
        }
        long jCurrentTimeMillis = System.currentTimeMillis();
        // In airplane mode the method returns after logging, with no notification and no history
        // record, although lbaNotiTime was already set above.
        if (DeviceUtil.isAirplaneModeOn(context)) {
            fmmLogger.error("LBA concept is not to occur in airplane mode.");
            return;
        }
        STNotificationVO sTNotificationVO = new STNotificationVO();
        sTNotificationVO.setTitle(context.getString(R.string.find_noti_title));
        sTNotificationVO.setDeviceName(deviceName);
        sTNotificationVO.setDeviceId(deviceId);
        sTNotificationVO.setTimeStamp(jCurrentTimeMillis);
        // The location id is copied from the device's LBA info row when one exists; otherwise the
        // notification goes out without it.
        if (!TextUtils.isEmpty(deviceId)) {
            LbaDbHandler lbaDbHandler = (LbaDbHandler) this.dbHandler;
            LBAInfoVO lBAInfoVOSelectLBAInfo = lbaDbHandler.selectLBAInfo(deviceId);
            if (lBAInfoVOSelectLBAInfo != null) {
                sTNotificationVO.setLocationId(lBAInfoVOSelectLBAInfo.getLocationId());
            }
        }
        sTNotificationVO.setInstalledAppId("");
        sTNotificationVO.setBody(stringPoint);
        sTNotificationVO.setArgument(NotificationIntents.createLbaPayload());
        NotificationIntents.sendNotificationIntent(context, sTNotificationVO);
        LBAHistoryUpdateVO lBAHistoryUpdateVO = new LBAHistoryUpdateVO();
        lBAHistoryUpdateVO.setDeviceId(deviceId);
        lBAHistoryUpdateVO.setDeviceName(deviceName);
        lBAHistoryUpdateVO.setTimestamp(jCurrentTimeMillis);
        requestHistorianUpdate(context, lBAHistoryUpdateVO);
        // The time is stored as int seconds under LastLBA_ followed by the device id.
        PrefUtil.saveValue((int) (System.currentTimeMillis() / 1000), context, "LastLBA_".concat(deviceId));
    }

    /**
     * Reports to LbaAnalytics how long reconnection took after alarmTime, capped at 120 s:
     * anything over 120,000 ms reports 120, and shorter times report whole seconds, truncated.
     * Example: alarmTime 45,300 ms ago reports 45. The int cast runs only once elapsed is at most
     * 120,000, so it cannot overflow. A missing or unparsable alarmTime is ignored.
     */
    public void handleReconnection(String deviceId) {
        FmmLogger fmmLogger = (FmmLogger) this.logger;
        try {
            long jCurrentTimeMillis = System.currentTimeMillis();
            long lbaArgumentLong = getLbaArgumentLong(deviceId, "alarmTime");
            fmmLogger.info("LBA_ reconnection (curr/lba) : " + jCurrentTimeMillis + " , " + lbaArgumentLong);
            if (lbaArgumentLong == -1) {
                fmmLogger.info("Ignore case");
            } else {
                long elapsed = jCurrentTimeMillis - lbaArgumentLong;
                if (elapsed > 120000) {
                    fmmLogger.info("Reconnect time exceeds max guard time(2min)");
                    LbaAnalytics.getInstance().sendReconnectTimeData(120);
                } else {
                    int elapsedSeconds = ((int) elapsed) / 1000;
                    fmmLogger.info("LBA_ reconnection " + elapsedSeconds + " s");
                    LbaAnalytics.getInstance().sendReconnectTimeData(elapsedSeconds);
                }
            }
        } catch (Exception e4) {
            fmmLogger.exception(e4);
        }
    }

    /**
     * Builds an AlarmTimer named LBA_alarm_ plus the device id; its GuardTimerListener gets this
     * manager, the device, the context, the wearable and the source name. The timer is registered
     * before it is started, so any older timer for the device is cancelled first. seconds sets the
     * timer length and is the interval that gets logged. A null deviceId fails at hashCode before
     * anything starts.
     */
    public synchronized void startGuardTimer(Context context, String deviceId, int seconds, String source, WearableBase wearableBase) {
        AlarmTimer timer = new AlarmTimer(context, "LBA_alarm_" + deviceId, seconds, new GuardTimerListener(this, deviceId, context, wearableBase, source));
        setGuardTimer(context, deviceId.hashCode(), timer, seconds);
        timer.start(context);
    }

    /**
     * Fills the bundle for a Firebase messaging request: sender id as both sender and subtype,
     * scope, app id, Google Play services version, SDK level, app versions, a hashed app name, the
     * installations token and appid, the client version, and heartbeat headers when due. The
     * declared exceptions come from the appid lookup, which, unlike the token lookup, is not
     * caught here.
     */
    public void fillRequestBundle(String senderId, String scope, Bundle bundle) throws InterruptedException, ExecutionException {
        bundle.putString("scope", scope);
        bundle.putString("sender", senderId);
        bundle.putString("subtype", senderId);
        d2.g_2 firebaseApp = (d2.g_2) this.logger;
        firebaseApp.a();
        bundle.putString("gmp_app_id", firebaseApp.c.b);
        A2.y_2 packageInfoCache = (A2.y_2) this.dbHandler;
        int gmsVersion;
        // The services version is cached in the holder under its lock, with 0 meaning not yet
        // found. When the package is missing, the lookup repeats on every call and gmsv is sent as
        // 0.
        synchronized (packageInfoCache) {
            if (packageInfoCache.b == 0) {
                PackageInfo packageInfoC = packageInfoCache.c("com.google.android.gms");
                if (packageInfoC != null) {
                    packageInfoCache.b = packageInfoC.versionCode;
                }
            }
            gmsVersion = packageInfoCache.b;
        }
        bundle.putString("gmsv", Integer.toString(gmsVersion));
        bundle.putString("osv", Integer.toString(Build.VERSION.SDK_INT));
        bundle.putString("app_ver", ((A2.y_2) this.dbHandler).a());
        A2.y_2 packageInfoCache2 = (A2.y_2) this.dbHandler;
        String appVersionName;
        // Under the holder's lock, h() is called when the cached version name is null; the name is
        // then read back and reused on later calls.
        synchronized (packageInfoCache2) {
            if ((String) packageInfoCache2.f == null) {
                packageInfoCache2.h();
            }
            appVersionName = (String) packageInfoCache2.f;
        }
        bundle.putString("app_ver_name", appVersionName);
        d2.g_2 firebaseApp2 = (d2.g_2) this.logger;
        firebaseApp2.a();
        String appNameHash = firebaseApp2.b;
        // SHA-1 yields 20 bytes, which URL-safe Base64 without padding or line breaks turns into
        // 27 characters. getBytes uses the platform default charset. If SHA-1 is unavailable, the
        // literal [HASH-ERROR] is sent instead.
        try {
            appNameHash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(appNameHash.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException unused) {
            appNameHash = "[HASH-ERROR]";
        }
        bundle.putString("firebase-app-name-hash", appNameHash);
        try {
            // An empty token is logged and its header left out. A failure while obtaining the
            // token is also only logged, so the request continues without it.
            String authToken = ((u2.a_2) i1.f_2.a(((u2.c_2) (u2.d_2) this.timer).d())).a;
            if (TextUtils.isEmpty(authToken)) {
                Log.w("FirebaseMessaging", "FIS auth token is empty");
            } else {
                bundle.putString("Goog-Firebase-Installations-Auth", authToken);
            }
        } catch (ExecutionException | InterruptedException e1) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e1);
        }
        // This lookup sits outside any try, so an ExecutionException or InterruptedException here
        // leaves the method before the cliv and heartbeat fields are added. sendRequest turns that
        // into a failed result.
        bundle.putString("appid", (String) i1.f_2.a(((u2.c_2) (u2.d_2) this.timer).c()));
        bundle.putString("cliv", "fcm-24.0.1");
        r2.f_2 heartbeatInfo = (r2.f_2) ((t2.a_2) this.wearableStore).get();
        C2.b_2 libraryVersions = (C2.b_2) ((t2.a_2) this.clearTimerTasks).get();
        // Heartbeat headers need both providers to return objects. Under the controller and
        // storage locks, a true check for the current time commits the date string under
        // last-used-date, passes it to f and selects code 3. Otherwise code 1 leaves both headers
        // out. commit() writes before returning.
        if (heartbeatInfo != null && libraryVersions != null) {
            r2.c_2 heartbeatController = (r2.c_2) heartbeatInfo;
            int heartbeatCode;
            synchronized (heartbeatController) {
                long jCurrentTimeMillis = System.currentTimeMillis();
                r2.g_2 heartbeatStorage = (r2.g_2) heartbeatController.a.get();
                boolean shouldSend;
                synchronized (heartbeatStorage) {
                    shouldSend = heartbeatStorage.g(jCurrentTimeMillis);
                }
                if (shouldSend) {
                    synchronized (heartbeatStorage) {
                        String strFormatDate = heartbeatStorage.d(System.currentTimeMillis());
                        heartbeatStorage.a.edit().putString("last-used-date", strFormatDate).commit();
                        heartbeatStorage.f(strFormatDate);
                    }
                    heartbeatCode = 3;
                } else {
                    heartbeatCode = 1;
                }
            }
            if (heartbeatCode != 1) {
                bundle.putString("Firebase-Client-Log-Type", Integer.toString(u.e.e(heartbeatCode)));
                bundle.putString("Firebase-Client", libraryVersions.a());
            }
        }
    }

    /**
     * Registers a timer under the absolute device hash after cancelling any timer already there,
     * so each key holds at most one timer; interval is only logged. Example: hashes 42 and -42
     * share key 42, so one replaces the other.
     */
    public synchronized void setGuardTimer(Context context, int deviceHash, AlarmTimer alarmTimer, long interval) {
        ((FmmLogger) this.logger).debug("Set connectivity guard timer(device,alarmTimer,interval) : " + deviceHash + " , " + alarmTimer.hashCode() + " , " + interval);
        releaseGuardAlarmTimer(context, deviceHash);
        ((ConcurrentHashMap) this.guardAlarmTimers).put(Math.abs(deviceHash), alarmTimer);
    }

    /**
     * Writes to the device's LBA row only when all three hold: the event's deviceId is non-empty,
     * it equals the wearable's device id, and parentDevice equals the signed-in account's
     * non-empty device id. Missing JSON keys read as empty strings, and a null wearable returns at
     * once. A negative update result and any exception are logged.
     */
    public synchronized void updateLbaState(Context context, WearableBase wearableBase, JSONObject stateEvent) {
        String deviceId;
        String state;
        String parentDeviceId;
        try {
            if (stateEvent.has("deviceId")) {
                deviceId = stateEvent.getString("deviceId");
            } else {
                deviceId = "";
            }
            if (stateEvent.has("state")) {
                state = stateEvent.getString("state");
            } else {
                state = "";
            }
            if (stateEvent.has("parentDevice")) {
                parentDeviceId = stateEvent.getString("parentDevice");
            } else {
                parentDeviceId = "";
            }
            if (wearableBase == null) {
                return;
            }
            String deviceId2 = wearableBase.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                if (TextUtils.equals(deviceId, deviceId2)) {
                    LbaDbHandler lbaDbHandler = (LbaDbHandler) this.dbHandler;
                    LBAStateVO selectLBAState = lbaDbHandler.selectLBAState(deviceId);
                    // When no row exists, a new object is created and given the event's device id;
                    // it reaches updateLBAState only if the account check below passes.
                    if (selectLBAState == null) {
                        selectLBAState = new LBAStateVO();
                    }
                    if (TextUtils.isEmpty(selectLBAState.getDeviceId())) {
                        selectLBAState.setDeviceId(deviceId);
                    }
                    AccountVO accountInfo = AccountManager2.getInstance(context).getAccountInfo();
                    if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getDeviceId()) && !TextUtils.isEmpty(parentDeviceId) && TextUtils.equals(parentDeviceId, accountInfo.getDeviceId())) {
                        selectLBAState.setParentDeviceId(parentDeviceId);
                        selectLBAState.setLBAState(state);
                        ((FmmLogger) this.logger).info("setLBAInfo : " + LogUtils.maskValue(deviceId) + ", " + state);
                        if (lbaDbHandler.updateLBAState(selectLBAState) < 0) {
                            ((FmmLogger) this.logger).error("updateLBAState failed.");
                        }
                    }
                }
            }
        } catch (Exception e1) {
            ((FmmLogger) this.logger).exception(e1);
        }
    }

    /**
     * Fills the bundle, then sends it by one of two paths chosen by gmsInfo.b(). If filling
     * throws, the exception is put into a new x1.m_2 through j, and that object is returned
     * without sending.
     */
    public x1.m_2 sendRequest(String senderId, String scope, Bundle bundle) {
        try {
            fillRequestBundle(senderId, scope, bundle);
        } catch (InterruptedException | ExecutionException e1) {
            x1.m_2 completionResult = new x1.m_2();
            completionResult.j(e1);
            return completionResult;
        }
        W0.c_2 messagingClient = (W0.c_2) this.guardAlarmTimers;
        O.d_2 gmsInfo = messagingClient.c;
        int gmsVersion = gmsInfo.b();
        W0.i direct = W0.i.c;
        x1.m_2 result;
        // Below 12000000, a non-zero gmsInfo.c() sends through messagingClient.a(bundle) with a
        // j_2 continuation built with code 4 and the same bundle. A zero value instead yields a
        // result carrying IOException MISSING_INSTANCEID_SERVICE.
        if (gmsVersion < 12000000) {
            if (gmsInfo.c() != 0) {
                result = messagingClient.a(bundle).d(direct, new com.samsung.android.fme.uta.j_2(messagingClient, 4, bundle));
            } else {
                IOException e1 = new IOException("MISSING_INSTANCEID_SERVICE");
                result = new x1.m_2();
                result.j(e1);
            }
        } else {
            // Otherwise a request id is taken from the channel counter under the channel's lock.
            // The post-increment returns the old value, so concurrent calls get distinct ids, for
            // example 5 and then 6.
            W0.n_2 channel = W0.n_2.a(messagingClient.b);
            int requestId;
            synchronized (channel) {
                requestId = channel.a++;
            }
            result = channel.b(new W0.m_2(requestId, 1, bundle, 1)).c(direct, W0.e.b);
        }
        return result;
    }
}
