/*
 * Holds the shared state for wearable handling: the wearable store, account access, per-uid ACL
 * alarm timers and per-uid retry state, along with the operations that act on it. Failed server
 * results reach handleServerResult, which counts failures in retryState. For uids marked by
 * applyFindingConfigPolicy, it schedules a RetryTask on a daemon Timer. Lost-mode checks and
 * device removals go to the server with a WearableServerCallback that refers back to this manager.
 * handleServerResult, callCheckLostModeAPI and the deletion methods are synchronized on the
 * instance, while clearDatabase locks the store object instead.
 */
package com.samsung.android.fmm.operation.wearable;

import account.AccountManager2;
import app.receiver.ActionDispatcher;
import app.dm.DomainUtil;
import app.json.JsonBuilder;
import app.fmm.wearable.WearableUserKeyCheckTask;
import retry.RetryTask;
import fmm.server.BaseServerClient;
import fmm.server.UserServerClient;
import app.store.PushFilterDbHelper;
import app.store.WearableStore;
import wearable.task.WearableManager;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.samsung.android.fme.uta.UnknownTagDbHandler;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.WearableDeviceUtil;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;
import com.samsung.android.fmm.operation.wearable.manager.LostModeManager;
import com.samsung.android.fmm.operation.wearable.manager.WearableDeviceRegistrar;
import com.samsung.android.fmm.operation.wearable.manager.WearableErrorHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WearableBaseManager {
    public static final FmmLogger LOGGER = new FmmLogger("WearableManager");
    public final LostModeManager deviceNameManager;
    public final WearableDeviceRegistrar aclManager;
    /**
     * Maps a wearable uid to its pending AlarmTimer; AclEventListener removes and cancels the
     * entry when the ACL event arrives. The synchronized wrapper lets single puts and removes run
     * from different threads without an outer lock.
     */
    public final Map aclEventInfo = Collections.synchronizedMap(new HashMap());
    public final ActionDispatcher serviceHelper;
    public final WearableManager serverApi;
    public final WearableStore dbManager;
    public final AccountManager2 registry;
    /**
     * Given to each UserServerClient that callCheckLostModeAPI builds. The constructor never sets
     * it, so it stays null until assigned from outside.
     */
    public Handler handler;
    public final UnknownTagDbHandler retryState;
    /**
     * Created as a daemon Timer, so pending retries do not keep the JVM alive. Its single
     * background thread runs the scheduled RetryTasks one after another.
     */
    private final Timer retryTimer = new Timer(true);

    public WearableBaseManager(AccountManager2 accountManager, WearableStore wearableDbManager) {
        this.registry = accountManager;
        this.dbManager = wearableDbManager;
        this.serverApi = new WearableManager();
        // Taken from the new WearableManager's session; store lookups and wearable broadcasts
        // receive it as their first argument.
        this.serviceHelper = this.serverApi.getSession();

        // first holds uids that may be retried. second counts failures per uid.
        this.retryState = new UnknownTagDbHandler(7);
        this.retryState.first = new HashMap();
        this.retryState.second = new WearableErrorHandler();

        this.deviceNameManager = new LostModeManager();
        this.aclManager = new WearableDeviceRegistrar(this.registry, this.retryState);
    }

    /**
     * Serializes the wearable with JsonBuilder and then strips fields before sending. Putting null
     * with org.json removes a key, so hashedid, uid, type, targetPkg and the other listed names
     * never reach the server. Inside detail, the left and right objects lose fmmConfig the same
     * way. A detail or side value that is not a JSON object makes getJSONObject throw
     * JSONException.
     */
    public static JSONObject toServerJson(BaseDeviceVO wearable) throws JSONException {
        String jsonString = new JsonBuilder().build().toJson(wearable);
        JSONObject jsonObj = new JSONObject(jsonString);
        jsonObj.put("hashedid", null);
        jsonObj.put("isConnected", null);
        jsonObj.put("modelName", null);
        jsonObj.put("nickName", null);
        jsonObj.put("operation", null);
        jsonObj.put("operationList", null);
        jsonObj.put("parentDevice", null);
        jsonObj.put("regDate", null);
        jsonObj.put("swVersion", null);
        jsonObj.put("targetPkg", null);
        jsonObj.put("type", null);
        jsonObj.put("uid", null);
        jsonObj.put("modelNumber", null);
        jsonObj.put("result", null);

        if (jsonObj.has("detail")) {
            JSONObject detailJsonObject = jsonObj.getJSONObject("detail");
            if (detailJsonObject.has("left")) {
                detailJsonObject.getJSONObject("left").put("fmmConfig", null);
            }

            if (detailJsonObject.has("right")) {
                detailJsonObject.getJSONObject("right").put("fmmConfig", null);
            }
        }
        return jsonObj;
    }

    /**
     * Asks the wearable's app for its device info by a broadcast restricted to targetPkg; a null
     * uid sends the request without a uid extra.
     */
    public static void requestGetDeviceInfo(Context context, String targetPkg, String uid) {
        Intent intent = new Intent("com.samsung.android.fmm.OPERATION_REQUEST");
        intent.putExtra("operation", "GET_DEVICE_INFO");
        if (uid != null) {
            intent.putExtra("uid", uid);
        }
        intent.setPackage(targetPkg);
        context.sendBroadcast(intent);
        LOGGER.info("requestGetDeviceInfo " + targetPkg + ", GET_DEVICE_INFO, " + LogUtils.maskValue(uid));
    }

    /**
     * Passes the intent's extras, plus the wearable as current and oldWearable as previous, to
     * WearableManager.startEventService, with the intent action as the action argument. An intent
     * with no extras starts from an empty Bundle.
     */
    public static void sendWearableBroadcast(Context context, Intent intent, WearableBase wearable, WearableBase oldWearable) {
        Bundle lbaData;
        if (intent.getExtras() == null) {
            lbaData = new Bundle();
        } else {
            lbaData = intent.getExtras();
        }
        lbaData.putSerializable("current", wearable);
        lbaData.putSerializable("previous", oldWearable);
        WearableManager.startEventService(context, lbaData, intent.getAction());
    }

    public final void applyFindingConfigPolicy(Context context, BaseDeviceVO deviceVO, FmmConfigType newFmmConfigType) {
        String uid;
        LOGGER.info("applyFindingConfigPolicy : " + newFmmConfigType + ", " + deviceVO);
        // Types ranked strictly above MISMATCH and up to E2E mark the uid as retryable for
        // handleServerResult. putIfAbsent leaves an existing mark untouched.
        if (newFmmConfigType.type() > FmmConfigType.MISMATCH.type() && newFmmConfigType.type() <= FmmConfigType.E2E.type()) {
            uid = deviceVO.getUid();
            ((HashMap) this.retryState.first).putIfAbsent(uid, Boolean.TRUE);
        }
        // E2E and OFFLINE start ElveVioConfigService with the wearable and the type value; a
        // failure to start is logged, not rethrown.
        if (newFmmConfigType == FmmConfigType.E2E || newFmmConfigType == FmmConfigType.OFFLINE) {
            try {
                LOGGER.info("requestWearableElveVioEnable : " + newFmmConfigType);
                Intent intent = new Intent("com.samsung.android.fme.WEARABLE_DVCE_REG_ACTION");
                intent.setClassName(context.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioConfigService");
                intent.putExtra("wearable", deviceVO);
                intent.putExtra("type", newFmmConfigType.type());
                context.getApplicationContext().startService(intent);
            } catch (Exception e) {
                LOGGER.logException(e);
            }
        } else if (newFmmConfigType == FmmConfigType.NONE) {
            // NONE here and the EMPTY, ONLINE and DIRTY group below run the same key-check task
            // synchronously on the calling thread, differing only in the last argument, 0 versus
            // 2. Any other type is only logged.
            WearableUserKeyCheckTask task = new WearableUserKeyCheckTask(context, this.registry.getAccountInfo(), (WearableBase) deviceVO, null, newFmmConfigType, 0);
            task.logger = new DebugLogger("CFWearableDeviceResetConfigTask");
            task.run();
        } else if (newFmmConfigType == FmmConfigType.EMPTY || newFmmConfigType == FmmConfigType.ONLINE || newFmmConfigType == FmmConfigType.DIRTY) {
            WearableUserKeyCheckTask task = new WearableUserKeyCheckTask(context, this.registry.getAccountInfo(), (WearableBase) deviceVO, null, newFmmConfigType, 2);
            task.logger = new DebugLogger("CFWearableDeviceResetConfigTask");
            task.run();
        } else {
            LOGGER.logError("unknown type");
        }
    }

    public final synchronized void callCheckLostModeAPI(Context context, BaseDeviceVO wearable) {
        // Proceeds only with network available and no account info; both early exits only log.
        if (!DeviceUtil.isNetworkAvailable(context)) {
            LOGGER.warn("callCheckLostModeAPI failed by no network: " + wearable);
        } else if (this.registry.getAccountInfo() != null) {
            LOGGER.warn("callCheckLostModeAPI failed by having account: " + wearable);
        } else {
            boolean isExceedLimit;
            String uid = wearable.getUid();
            // handleFailure runs before the request is sent, so every call that gets this far
            // counts against the uid. A return of 2 is treated as the retry limit and ends the
            // call.
            if (((WearableErrorHandler) this.retryState.second).handleFailure(uid) == 2) {
                isExceedLimit = true;
            } else {
                isExceedLimit = false;
            }
            if (isExceedLimit) {
                LOGGER.logError("callServerAPI failed by limit of retry. ");
                return;
            }
            try {
                LOGGER.info("callCheckLostModeAPI: " + wearable);
                BaseServerClient client = new UserServerClient(context, LOGGER, "Anonymous", R.raw.ca_wll);
                client.handler = this.handler;
                JSONObject jsonObject = toServerJson(wearable);
                StringBuilder sb = new StringBuilder();
                // The endpoint is the up-domain from DomainUtil with the lostStatus path, always
                // over https.
                sb.append("https://").append(DomainUtil.getUpDomain(context)).append("/v1/sup/fmx/device/wear/lostStatus");

                WearableServerCallback callback = new WearableServerCallback(this, context, "CHECK_LOST_MODE", wearable);
                LOGGER.logToHistory(" Wearable API request : (" + sb.toString() + "): " + DeviceUtil.maskName(jsonObject.toString()));
                // One retry is allowed. A false from sendRequest and any exception are only
                // logged, so the caller never sees the failure.
                client.retries = 1;
                if (!client.sendRequest(sb.toString(), jsonObject.toString(), callback)) {
                    LOGGER.logError("request failed");
                }
            } catch (Exception e) {
                LOGGER.logErrorWithException("JSONException in Wearable registration API.", e);
            }
        }
    }

    public final synchronized void handleDeletedDeviceInfo(Context context, BaseDeviceVO wearableFmmWearableVO) {
        if (wearableFmmWearableVO != null) {
            // The local delete and name reset happen first and do not depend on the outcome of the
            // server REMOVE call.
            this.dbManager.deleteInfo(wearableFmmWearableVO);
            String uid = wearableFmmWearableVO.getUid();
            // Blanks the wearable's saved name by writing an empty string under the key
            // wearable_dvc_name_ followed by the uid.
            PrefUtil.putString(context, false, String.format("wearable_dvc_name_" + uid, uid), "");
            WearableDeviceUtil.LOG.debug("reset wearable name: ");
            WearableServerCallback httpCallback = new WearableServerCallback(this, context, "REMOVE", wearableFmmWearableVO);
            this.aclManager.callServerApi(context, wearableFmmWearableVO, "REMOVE", httpCallback);
        } else {
            LOGGER.info("handleDeletedDeviceInfo - not registered Wearable : null");
        }
    }

    public final synchronized void handleDeletedDevices(Context context, String packageName) {
        // A null or empty package name does nothing, and so does a null or empty device list. Each
        // device found goes through handleDeletedDeviceInfo, whose lock this thread already holds;
        // Java monitors are reentrant, so that call does not block.
        if (!TextUtils.isEmpty(packageName)) {
            List<BaseDeviceVO> deviceList = this.dbManager.findByPackage(this.serviceHelper, packageName);
            if (deviceList != null && !deviceList.isEmpty()) {
                for (BaseDeviceVO wearableFmmWearableVO : deviceList) {
                    handleDeletedDeviceInfo(context, wearableFmmWearableVO);
                }
            }
        }
    }

    public final synchronized void handleServerResult(Context context, Bundle extras) {
        try {
            String msg = extras.getString("result");
            // A missing result becomes an empty string, which JSONObject rejects with
            // JSONException. The final catch logs it, so nothing else happens.
            if (msg == null) {
                msg = "";
            }
            JSONObject jsonObject = new JSONObject(msg);
            // Stops when data is absent, empty or the literal string null. Otherwise data is read
            // as a string and parsed again as its own JSON object.
            if (!jsonObject.has("data") || TextUtils.isEmpty(jsonObject.getString("data")) || "null".equals(jsonObject.getString("data"))) {
                return;
            }

            JSONObject jsonObjData = new JSONObject(jsonObject.getString("data"));
            String operation = jsonObject.getString("operation");

            String uid;
            // The uid comes from the top level first, then from inside data; with neither, the
            // result is ignored.
            if (jsonObject.has("uid") && !TextUtils.isEmpty(jsonObject.getString("uid"))) {
                uid = jsonObject.getString("uid");
            } else if (!jsonObjData.has("uid") || TextUtils.isEmpty(jsonObjData.getString("uid"))) {
                uid = null;
            } else {
                uid = jsonObjData.getString("uid");
            }

            if (TextUtils.isEmpty(uid)) {
                return;
            }

            // Only an explicit fail result is acted on; every other result ends here without
            // effect.
            if (jsonObject.has("result") && "fail".equals(jsonObject.getString("result"))) {
                LOGGER.logError(operation + " failed ");
                // For SET_DEVICE_INFO, GET_DEVICE_INFO and SET_LOST_MODE, each failure for a
                // stored wearable is counted, and only a handleFailure result of 1 leads to the
                // retry check. These three return without the warning below. Example: a failed
                // GET_DEVICE_INFO for a marked uid, where handleFailure returns 1, schedules one
                // RetryTask.
                if (operation.equals("SET_DEVICE_INFO") || operation.equals("GET_DEVICE_INFO") || operation.equals("SET_LOST_MODE")) {
                    BaseDeviceVO wearableFmmWearableVO = this.dbManager.findWearable(this.serviceHelper, uid);
                    if (wearableFmmWearableVO != null) {
                        boolean isExceedLimit;
                        if (((WearableErrorHandler) this.retryState.second).handleFailure(uid) == 1) {
                            isExceedLimit = true;
                        } else {
                            isExceedLimit = false;
                        }
                        if (isExceedLimit) {
                            String targetPkg = wearableFmmWearableVO.getTargetPkg();
                            // The uid is reread from the stored record, so the RetryTask gets the
                            // stored uid together with the stored target package.
                            uid = wearableFmmWearableVO.getUid();
                            // A retry happens only for uids marked by applyFindingConfigPolicy. It
                            // is a RetryTask scheduled 1000 ms later on the shared retry Timer.
                            if (((HashMap) this.retryState.first).containsKey(uid)) {
                                this.retryTimer.schedule(new RetryTask(this, context, targetPkg, uid), 1000);
                                return;
                            }
                        }
                    }
                    return;
                }
                // Failed operations other than those three are only logged.
                LOGGER.warn("failed operation : " + operation);
            }
        } catch (Exception e) {
            LOGGER.logException(e);
        }
    }

    public final synchronized boolean isInvalidDevice(WearableBase deviceVO) {
        // Returns true for an empty uid, a uid equal to null in any letter case, an empty target
        // package or operation, or a fail result on any operation except CONNECTION. Example:
        // CONNECTION with result fail is still valid. The empty check on operation runs first, so
        // equalsIgnoreCase never sees null.
        return TextUtils.isEmpty(deviceVO.getUid()) || "null".equalsIgnoreCase(deviceVO.getUid()) || TextUtils.isEmpty(deviceVO.getTargetPkg()) || TextUtils.isEmpty(deviceVO.getOperation()) || (!deviceVO.getOperation().equalsIgnoreCase("CONNECTION") && "fail".equalsIgnoreCase(deviceVO.getResult()));
    }

    public final void clearDatabase() {
        // Locks the store object rather than this manager, so it excludes code that synchronizes
        // on the same store, not this class's synchronized methods.
        synchronized (this.dbManager) {
            try {
                SQLiteDatabase pSQLiteDatabase = ((PushFilterDbHelper) this.dbManager.secondary).getWritableDatabase();
                try {
                    // A null where clause deletes every row of wddvcinfo; the returned row count
                    // is logged.
                    int iCount = pSQLiteDatabase.delete("wddvcinfo", null, null);
                    ((FmmLogger) this.dbManager.primary).debug("clearWdDvcDB wearables : " + iCount);
                    if (pSQLiteDatabase != null) {
                        pSQLiteDatabase.close();
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    // On failure the database is still closed, any close error is added as
                    // suppressed, and the original is rethrown to the outer catch, which logs it.
                    if (pSQLiteDatabase != null) {
                        try {
                            pSQLiteDatabase.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
            } catch (Exception e) {
                ((FmmLogger) this.dbManager.primary).logErrorWithException("DB delete fail", e);
            }
        }
    }
}
