/*
 * A single BroadcastReceiver class serves many unrelated components: the int type given at
 * construction selects one branch of onReceive, and target holds the component that branch casts
 * to and drives. Most branches check the intent's action and read its extras. They then update
 * fields on the target, report an operation result through LawmoUtil, forward the extras as a
 * Message to the target's handler, or send a follow-up broadcast or service start. Several
 * branches unregister a receiver once their awaited result arrives, and type 0 also clears target.
 * registerConnectivityReceiver starts type 0's listening, and the type 0 branch undoes that
 * registration.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.samsung.android.fme.plugin.FmeSupportService;
import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fme.tag.TagLocationService;
import com.samsung.android.fme.uta.UnknownTagMonitoringActivity;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.UserUtil;
import com.samsung.android.fmm.common.vo.MgVO;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.mobile.DSMRingMyMobile;
import com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService;
import com.samsung.android.fmm.settings.FmmSettingsActivity;
import com.samsung.android.fmm.settings.elvevio.ElveVioHelperMonitorActivity;
import com.samsung.android.fmm.settings.elvevio.ElveVioSubFragment;

import activation.NmsAuthManager;
import activation.UltraPowerSavingOperation;
import activation.WipeOutHandler;
import client.ClientIdentity;
import task.BaseOperation;
import dispatch.ActionDispatcher;
import app.dm.ActivationSession;
import app.geofence.BaseGeofenceHandler;
import findmy.model.FontFileReader;
import fmm.operation.ExecutorManager;
import fmm.operation.ModeConditionChecker;
import app.push.FcmSppRegistrar;
import scan.ScanOptions;
import app.settings.DelayedCall;
import app.tag.TagHandler;
import wearable.task.WearableTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each branch casts target without checking it, so a type paired with a target of the wrong class
 * fails with ClassCastException inside onReceive. Types 0 to 18 have their own branches, and any
 * other value reaches the default branch.
 */
public final class MultiplexReceiver extends BroadcastReceiver {

    /**
     * Set once in a constructor and never changed, so a given instance always dispatches to the
     * same branch.
     */
    public final int type;
    /**
     * Not final because the type 0 branch sets it to null after unregistering, which turns any
     * later delivery to that instance into a no-op.
     */
    public Object target;

    /**
     * Leaves type 0 with a null target, so onReceive returns at once on any broadcast, and
     * registerConnectivityReceiver needs target assigned first.
     */
    public MultiplexReceiver() {
        this.type = 0;
    }

    /**
     * The caller must pass the target class that this type's branch casts to, for example a
     * TagHandler for 15 or a TagLocationService for 16.
     */
    public MultiplexReceiver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Every case ends in a return, so no branch falls through into the next one.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The type chosen at construction decides which component the target is and how the broadcast is handled.
        switch (this.type) {
            // Type 0 waits for connectivity. If the target is missing or still offline nothing
            // happens and the registration stays, so the receiver keeps listening for the next
            // change.
            case 0:
                ConnectivityTarget target = (ConnectivityTarget) this.target;
                if (target != null && target.isConnected()) {
                    // This message is written only when debug logging is enabled for the tag.
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                        Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.");
                    }
                    ConnectivityTarget target2 = (ConnectivityTarget) this.target;
                    FirebaseMessaging messaging = (FirebaseMessaging) target2.messaging;
                    // getClass() here only forces a NullPointerException when messaging is null,
                    // before the static call runs.
                    messaging.getClass();
                    FirebaseMessaging.b(target2, 0L);
                    FirebaseMessaging messaging2 = (FirebaseMessaging) ((ConnectivityTarget) this.target).messaging;
                    // Unregistering and then nulling target makes this a one-shot listener:
                    // registerConnectivityReceiver must be called again to watch for the next
                    // connectivity change.
                    messaging2.b.unregisterReceiver(this);
                    this.target = null;
                    return;
                }
                return;
            // Type 1 closes the ring activity. restartRequested is cleared before finish(), so
            // anything reading that flag during teardown sees that no restart is wanted; a failure
            // in finish() is only logged.
            case 1:
                if (intent.getAction() != null && intent.getAction().equals("com.samsung.android.fmm.DESTROY_ACTIVITY")) {
                    DSMRingMyMobile activity = (DSMRingMyMobile) this.target;
                    activity.logger.debug("Activity destroyed");
                    try {
                        activity.restartRequested = false;
                        activity.finish();
                    } catch (Exception e) {
                        activity.logger.logException(e);
                    }
                }
                return;
            // Type 2 serves the ring service. On timeout the finished status is sent, and
            // stopSelf() sits after the try so the service stops even when sending the status
            // throws.
            case 2:
                if (intent.getAction() != null) {
                    if (intent.getAction().equals("com.samsung.android.fmm.DSM_RINGTONE_TIMEOUT")) {
                        DSMRingMyMobileService service = (DSMRingMyMobileService) this.target;
                        service.logger.debug("Quit receiver");
                        try {
                            service.sendRingFinishedStatus(intent);
                        } catch (Exception e2) {
                            service.logger.logException(e2);
                        }
                        service.stopSelf();
                        return;
                    }
                    // A restart request relaunches the ring activity from the service; any other
                    // action is ignored and nothing is stopped.
                    if (intent.getAction().equals("com.samsung.android.fmm.RESTART_ACTIVITY")) {
                        DSMRingMyMobileService.startRingActivity((DSMRingMyMobileService) this.target);
                        return;
                    }
                    return;
                }
                return;
            // Type 3 waits for the reactivation lock result. A null or action-less intent is only
            // logged here, and the next check rejects it because it repeats the null test.
            case 3:
                final ActivationSession handler = (ActivationSession) this.target;
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    ((FmmLogger) ((NmsAuthManager) handler.command).managerRef).debug("Intent is null");
                }
                if (intent != null && intent.getAction() != null && TextUtils.equals(intent.getAction(), "com.samsung.action.reactivation.SA_RESULT")) {
                    ((FmmLogger) ((NmsAuthManager) handler.command).managerRef).debug("Receive reactivation lock result");
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // Results 1 and 1476 map to result code 1200 with status 2800. Any other
                        // value, including the default 0 when the extra is absent, maps to 499 and
                        // 2900. For example result 1476 reports 1200/2800, and result 5 reports
                        // 499/2900.
                        final int result = bundle.getInt("result", 0);
                        final NmsAuthManager authManager = (NmsAuthManager) handler.command;
                        ((FmmLogger) authManager.managerRef).debug(" Reactivation Lock Status : " + result);
                        ((OperationVO) authManager.circularBitmapBuffer).setOprnResultCode(result == 1 || result == 1476 ? "1200" : "499");
                        ((OperationVO) authManager.circularBitmapBuffer).setOprnStatusCode(result == 1 || result == 1476 ? "2800" : "2900");
                        // The report goes out before the receiver is unregistered, so an
                        // unregister failure is only logged and does not affect the report. A
                        // bundle-less intent returns early and leaves the receiver registered.
                        LawmoUtil.reportLawmoOperation((Context) handler.context, (OperationVO) authManager.circularBitmapBuffer);
                        try {
                            ((Context) handler.context).unregisterReceiver((MultiplexReceiver) handler.receiver);
                            return;
                        } catch (Exception e3) {
                            ((FmmLogger) authManager.managerRef).logException(e3);
                            return;
                        }
                    }
                    return;
                }
                return;
            // Type 4 waits for the emergency mode change result, read from the reason extra with
            // -1 when it is absent.
            case 4:
                try {
                    if ("com.samsung.intent.action.EMERGENCY_STATE_CHANGED".equals(intent.getAction())) {
                        int state = intent.getIntExtra("reason", -1);
                        ((UltraPowerSavingOperation) ((ExecutorManager) this.target).taskExecutor).logger.debug("Receive em change intent : " + state);
                        BaseOperation operation = (UltraPowerSavingOperation) ((ExecutorManager) this.target).taskExecutor;
                        try {
                            // Only reason 3 (completed) and -8 (cancelled by the user) end the
                            // wait. Each sets status and result codes, reports them and
                            // unregisters the stored receiver if there is one. Any other reason,
                            // including the -1 default, leaves the receiver registered for a later
                            // broadcast.
                            if (state == 3) {
                                operation.logger.debug("EM change completed");
                                ((OperationVO) ((ExecutorManager) this.target).logger).setOprnStatusCode("2800");
                                ((OperationVO) ((ExecutorManager) this.target).logger).setOprnResultCode("1200");
                                LawmoUtil.reportLawmoOperation(context, (OperationVO) ((ExecutorManager) this.target).logger);
                                // The null check lets the report go out even when no receiver was
                                // stored; the stored object is cast to MultiplexReceiver for
                                // unregistering.
                                if (((ExecutorManager) this.target).primaryExecutor != null) {
                                    context.unregisterReceiver((MultiplexReceiver) ((ExecutorManager) this.target).primaryExecutor);
                                }
                            } else if (state == -8) {
                                operation.logger.debug("EM change failed due to user cancle");
                                ((OperationVO) ((ExecutorManager) this.target).logger).setOprnStatusCode("2900");
                                ((OperationVO) ((ExecutorManager) this.target).logger).setOprnResultCode("1491");
                                LawmoUtil.reportLawmoOperation(context, (OperationVO) ((ExecutorManager) this.target).logger);
                                if (((ExecutorManager) this.target).primaryExecutor != null) {
                                    context.unregisterReceiver((MultiplexReceiver) ((ExecutorManager) this.target).primaryExecutor);
                                }
                            }
                        } catch (Exception e4) {
                            operation.logger.logException(e4);
                        }
                    }
                } catch (Exception e5) {
                    ((UltraPowerSavingOperation) ((ExecutorManager) this.target).taskExecutor).logger.logException(e5);
                }
                return;
            // Type 5 turns any broadcast with a non-empty action into a master clear request; the
            // action's value is only logged, never compared.
            case 5:
                WipeOutHandler handler2 = (WipeOutHandler) this.target;
                if (intent != null) {
                    try {
                        if (!TextUtils.isEmpty(intent.getAction())) {
                            // The wipe receiver is unregistered before the clear broadcast is
                            // built, so if unregistering throws, the catch skips the broadcast
                            // entirely.
                            handler2.context.unregisterReceiver(handler2.wipeReceiver);
                            handler2.log.info("Action : " + intent.getAction());
                            Intent intent2 = new Intent("android.intent.action.MASTER_CLEAR");
                            // setPackage("android") limits delivery to the system package.
                            intent2.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            // The reason extra labels the clear request as a remote wipe-out.
                            intent2.putExtra("android.intent.extra.REASON", "Fmm.RemoteWipeOut");
                            intent2.setPackage("android");
                            context.sendBroadcast(intent2);
                        }
                    } catch (Exception e6) {
                        handler2.log.logException(e6);
                    }
                    return;
                }
                return;
            // Type 6 accepts a wearable operation response only when it names the operation this
            // task requested and carries the uid of this task's wearable.
            case 6:
                WearableTask task = (WearableTask) this.target;
                if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getExtras() != null) {
                    FmmLogger logger = task.logger;
                    String operation2 = "";
                    try {
                        // A missing result extra leaves the empty string, and parsing it throws
                        // JSONException, which the outer catch logs.
                        String actionName = intent.getStringExtra("result");
                        if (actionName != null) {
                            operation2 = actionName;
                        }
                        JSONObject response = new JSONObject(operation2);
                        if (!response.has("operation")) {
                            logger.debug("operation is null");
                        } else if (task.operationName.equals(response.getString("operation"))) {
                            String uid = null;
                            JSONObject data = null;
                            try {
                                // A data member that is not an object is logged and treated as
                                // absent, so the uid lookup can end with null.
                                data = response.has("data") ? response.getJSONObject("data") : null;
                            } catch (Exception e7) {
                                logger.logException(e7);
                            }
                            // A top-level uid wins, and the nested one under data is used only
                            // when the top level has none; for example {"operation":…,
                            // "data":{"uid":…}} takes its uid from data.
                            if (response.has("uid")) {
                                uid = response.getString("uid");
                            } else if (data != null) {
                                uid = data.getString("uid");
                            }
                            // A null uid fails this test and is logged as coming from a different
                            // wearable, with the received uid masked.
                            if (uid != null && TextUtils.equals(uid, task.wearable.getUid())) {
                                // Only the two response actions are forwarded. The extras are
                                // copied into a fresh Bundle for the handler Message, and the
                                // response is masked before it goes to the history log.
                                if (TextUtils.equals(intent.getAction(), "com.samsung.android.fmm.OPERATION_RESPONSE") || TextUtils.equals(intent.getAction(), "com.samsung.android.wearable.OPERATION_RESPONSE")) {
                                    logger.logToHistory("message from wearable: " + DeviceUtil.maskSensitiveData(response.toString()));
                                    Message message = new Message();
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putAll(intent.getExtras());
                                    message.setData(bundle2);
                                    task.handler.sendMessage(message);
                                }
                            } else {
                                FmmLogger commonLogger = DeviceUtil.LOGGER;
                                logger.warn("From different Wearable : " + LogUtils.maskValue(uid) + ", " + task.wearable.getUid());
                            }
                        } else {
                            logger.logError("Not requested operation : " + task.operationName + " != " + response.getString("operation"));
                        }
                    } catch (JSONException e8) {
                        logger.logException(e8);
                    }
                    return;
                }
                // Reached for a null intent, an empty action or missing extras alike.
                task.logger.logError("Intent is null");
                return;
            case 7:
                // Type 7 handles SPP registration changes. The appId extra must equal the expected
                // id; otherwise only a warning is logged and the receiver stays registered.
                String appId = intent.getStringExtra("appId");
                final FcmSppRegistrar registerHandler = (FcmSppRegistrar) this.target;
                if (!TextUtils.isEmpty(appId) && appId.equals("YOUR_SPP_APP_ID")) {
                    try {
                        registerHandler.log.debug("onReceive : " + intent.getAction());
                        if (intent.getAction() != null && intent.getAction().equals("com.sec.spp.RegistrationChangedAction")) {
                            // A missing status extra defaults to 1, which takes the failure
                            // branch.
                            int status = intent.getIntExtra("com.sec.spp.Status", 1);
                            switch (status) {
                                case 0:
                                    Boolean progressing;
                                    // monitoring is read under the registrar's lock, the same lock
                                    // the unregistration below takes; a false value is only logged
                                    // and processing continues.
                                    synchronized (registerHandler) {
                                        progressing = registerHandler.monitoring;
                                    }
                                    if (!progressing.booleanValue()) {
                                        registerHandler.log.logError("onReceive : " + intent.getAction());
                                        registerHandler.log.logError("But registration is not progressing.");
                                    }
                                    String sppRegId = intent.getStringExtra("appId");
                                    if (!"YOUR_SPP_APP_ID".equals(sppRegId)) {
                                        registerHandler.log.warn("It is not fmm client's reg id , ignore intent");
                                    } else {
                                        registerHandler.log.debug("onReceive(" + registerHandler.regId + ") : SUCCESS  " + sppRegId);
                                        String regId = intent.getStringExtra("RegistrationID");
                                        MgVO mgVO = registerHandler.loadMgVo(context);
                                        // The saved MG info is kept only when the ids match and it
                                        // is already registered. Otherwise it is replaced with an
                                        // unregistered SPP entry and its MG registration is requested.
                                        if (mgVO != null && !TextUtils.isEmpty(mgVO.getInstanceId()) && TextUtils.equals(mgVO.getInstanceId(), regId) && mgVO.isMGregi()) {
                                            registerHandler.log.warn("MG is registered, then request token result came : " + regId);
                                        } else {
                                            MgVO mgVO2 = new MgVO();
                                            mgVO2.setInstanceId(regId);
                                            mgVO2.setIsMGregi(false);
                                            mgVO2.setType("SPP");
                                            // The stored package version is read from the app's
                                            // own package at the time the result arrives.
                                            mgVO2.setPkgVersion(DeviceUtil.getAppVersion(context, "com.samsung.android.fmm"));
                                            registerHandler.saveMgVo(context, mgVO2);
                                            registerHandler.requestRegistration(context);
                                        }
                                    }
                                    break;
                                case 1:
                                    // Failure statuses 1 and 3 are only logged, with the error
                                    // extra defaulting to 0 when absent.
                                    int error = intent.getIntExtra("Error", 0);
                                    registerHandler.log.logError("SPP token refresh : FAILED : " + error);
                                    break;
                                case 2:
                                    registerHandler.log.debug("unregister : SUCCESS ");
                                    // After a successful unregister while a Samsung account is
                                    // still present, MG info is removed and FmmService is started
                                    // with SA_AUTH_STEP_SKIPPED; without an account nothing else
                                    // happens.
                                    if (DeviceUtil.hasSamsungAccount(context)) {
                                        registerHandler.log.warn("unregister : SUCCESS : but, it has Samsung Account");
                                        registerHandler.removeMgInfo(context, false);
                                        Intent sapIntent = new Intent("SA_AUTH_STEP_SKIPPED");
                                        sapIntent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                                        context.startService(sapIntent);
                                        break;
                                    }
                                    break;
                                case 3:
                                    int error2 = intent.getIntExtra("Error", 0);
                                    registerHandler.log.logError("unregister  : " + error2);
                                    break;
                            }
                        }
                        // Every delivery with a matching appId that gets this far unregisters the
                        // stored receiver and clears the field under the lock, even for an unknown
                        // status value; the null check stops a repeat unregister.
                        synchronized (registerHandler) {
                            MultiplexReceiver receiver = (MultiplexReceiver) registerHandler.receiver;
                            if (receiver != null) {
                                context.unregisterReceiver(receiver);
                                registerHandler.receiver = null;
                            }
                        }
                        return;
                    } catch (Exception e1) {
                        registerHandler.log.logException(e1);
                        return;
                    }
                }
                registerHandler.log.warn("onReceive  wrong app_id: " + appId);
                return;
            // Type 8 shows snack bar messages in the settings screen; an empty message is logged
            // and dropped.
            case 8:
                if (intent != null) {
                    FmmSettingsActivity activity2 = (FmmSettingsActivity) this.target;
                    activity2.logger.debug("received " + intent.getAction());
                    if (!TextUtils.isEmpty(intent.getAction()) && TextUtils.equals(intent.getAction(), "com.samsung.android.fmm.FMM_SNACK_BAR_EVENT")) {
                        String message2 = intent.getStringExtra("message");
                        if (TextUtils.isEmpty(message2)) {
                            activity2.logger.debug("SnackBar receiver : message is empty");
                            return;
                        } else {
                            // Duration defaults to -1 when absent. runOnUiThread runs the call at
                            // once if already on the UI thread, and otherwise posts it.
                            final int duration = intent.getIntExtra("duration", -1);
                            activity2.runOnUiThread(new DelayedCall(this, message2, duration, 0));
                            return;
                        }
                    }
                    return;
                }
                return;
            // Type 9 relays FME events to the support service's handler. Before sending, it tags
            // the intent's own extras with FMM_EVENT_ACTION and an action key that names the
            // event.
            case 9:
                if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                    FmeSupportService.LOG.debug("Receive intent : " + intent.getAction());
                    if (intent.getAction().equals("com.samsung.android.fme.FME_WEARABLE_EVENT")) {
                        Message msg = new Message();
                        Bundle bundle4 = intent.getExtras();
                        // The three event actions need extras; without them they are dropped with
                        // a warning.
                        if (bundle4 == null) {
                            FmeSupportService.LOG.warn("Wearable event bundle is null.");
                            return;
                        } else {
                            bundle4.putString("FMM_EVENT_ACTION", "fmmOperation");
                            bundle4.putString("action", "statusChangeReport");
                            msg.setData(bundle4);
                            ((FmeSupportService) this.target).handler.sendMessage(msg);
                            return;
                        }
                    }
                    if (intent.getAction().equals("com.samsung.android.fme.MONITORING_DEVICE_EVENT")) {
                        Message msg2 = new Message();
                        Bundle bundle5 = intent.getExtras();
                        if (bundle5 == null) {
                            FmeSupportService.LOG.warn("monitoring device event bundle is empty.");
                            return;
                        } else {
                            bundle5.putString("FMM_EVENT_ACTION", "fmmOperation");
                            bundle5.putString("action", "monitoringDevice");
                            msg2.setData(bundle5);
                            ((FmeSupportService) this.target).handler.sendMessage(msg2);
                            return;
                        }
                    }
                    if (intent.getAction().equals("com.samsung.android.fme.UNKNOWN_TAG_SEARCH_EVENT")) {
                        Message msg3 = new Message();
                        Bundle bundle6 = intent.getExtras();
                        if (bundle6 == null) {
                            FmeSupportService.LOG.warn("unknown tag search event bundle is empty.");
                            return;
                        } else {
                            bundle6.putString("FMM_EVENT_ACTION", "fmmOperation");
                            bundle6.putString("action", "unknownTagSearchReport");
                            msg3.setData(bundle6);
                            ((FmeSupportService) this.target).handler.sendMessage(msg3);
                            return;
                        }
                    }
                    // complete_acc_info has no required payload, so a missing bundle is replaced
                    // by an empty one and the message is still sent.
                    if (intent.getAction().equals("complete_acc_info")) {
                        Message msg4 = new Message();
                        Bundle bundle7 = intent.getExtras();
                        if (bundle7 == null) {
                            bundle7 = new Bundle();
                        }
                        bundle7.putString("FMM_EVENT_ACTION", "fmmOperation");
                        bundle7.putString("action", "complete_acc_info");
                        msg4.setData(bundle7);
                        ((FmeSupportService) this.target).handler.sendMessage(msg4);
                        return;
                    }
                    // Unlisted actions are logged and not forwarded.
                    FmeSupportService.LOG.warn("Not registered action : " + intent.getAction());
                    return;
                }
                FmeSupportService.LOG.debug("Intent is null");
                return;
            // Type 10 delivers the tag device list to a thread blocked on backupMgr.adapter. The
            // ids and the region code (default -1) are stored on the manager before notify, so the
            // woken thread finds them set.
            case 10:
                try {
                    FmmBackupManager backupMgr = (FmmBackupManager) this.target;
                    ((FmmLogger) backupMgr.logger).info("onReceive");
                    if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                        if (intent.getAction().equalsIgnoreCase("com.samsung.android.fmm.RESPONSE_SMARTTAG_LIST")) {
                            ((FmmLogger) backupMgr.logger).info("Receive tag core device lists");
                            backupMgr.context = intent.getStringArrayListExtra("deviceIds");
                            backupMgr.mode = intent.getIntExtra("regionCode", -1);
                            ((FmmLogger) backupMgr.logger).info("TagTarget Dvcs : " + String.valueOf(backupMgr.context) + " , Region Code : " + backupMgr.mode);
                            // Wake the thread waiting for the tag device list.
                            synchronized (backupMgr.adapter) {
                                // notify() must run while holding the adapter's monitor, which the
                                // synchronized block provides, and it wakes only one waiter.
                                backupMgr.adapter.notify();
                            }
                            return;
                        }
                        // Other actions return without waking the waiter.
                        return;
                    }
                    ((FmmLogger) backupMgr.logger).logError("Intent is null");
                    return;
                } catch (Exception e10) {
                    ((FmmLogger) ((FmmBackupManager) this.target).logger).logException(e10);
                    return;
                }
            case 11:
                // Type 11 is handled in its own method.
                handleUnknownTagHistory(context, intent);
                return;
            case 12:
                // Type 12 passes the helper history extras, which may be null, to the worker
                // handler as message 1; other actions are ignored.
                final ElveVioHelperMonitorActivity activity3 = (ElveVioHelperMonitorActivity) this.target;
                if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                    activity3.logger.verbose("onReceived : " + intent.getAction());
                    if (intent.getAction().equals("com.samsung.android.fme.FME_HELPER_HISTORY_ACTION")) {
                        activity3.logger.debug("FME_HELPER_HISTORY_ACTION");
                        Bundle bundle22 = intent.getExtras();
                        activity3.logger.debug("sendMessage : 1");
                        Message message22 = new Message();
                        message22.what = 1;
                        message22.setData(bundle22);
                        activity3.workerHandler.sendMessage(message22);
                        return;
                    }
                    return;
                }
                activity3.logger.logError("Action is empty");
                return;
            case 13:
                // Type 13 refreshes the E2E state after any of four registration or key-pair
                // results.
                final ElveVioSubFragment fmeE2eTask = (ElveVioSubFragment) this.target;
                if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                    fmeE2eTask.log.debug("onReceive");
                    if (TextUtils.equals(intent.getAction(), "com.samsung.android.fme.FME_DVCE_REG_RESULT") || TextUtils.equals(intent.getAction(), "com.samsung.android.fme.FME_DVCE_UNREG_RESULT") || TextUtils.equals(intent.getAction(), "com.samsung.android.fme.DVCE_UNREG_KEYPAIR_RESULT") || TextUtils.equals(intent.getAction(), "com.samsung.android.fme.DVCE_REG_KEYPAIR_RESULT")) {
                        try {
                            fmeE2eTask.refreshE2eState();
                            return;
                        } catch (Exception e11) {
                            fmeE2eTask.log.logException(e11);
                            return;
                        } finally {
                            ElveVioSubFragment.unregisterOfflineOptionReceiver(fmeE2eTask);
                        }
                    }
                    return;
                }
                fmeE2eTask.log.logError("Intent is null");
                return;
            // Type 14 restarts the geofence handler on every delivery; the intent is never
            // inspected, so the registration's filter alone decides when this fires.
            case 14:
                ((BaseGeofenceHandler) this.target).restart();
                return;
            case 15:
                // Type 15 returns silently on a null intent, without logging.
                if (intent == null) {
                    return;
                }
                TagHandler handler3 = (TagHandler) this.target;
                DebugLogger log = (DebugLogger) handler3.secondary;
                log.debug("received " + intent.getAction());
                try {
                    if (!TextUtils.isEmpty(intent.getAction())) {
                        if (TextUtils.equals(intent.getAction(), "com.samsung.android.fmm.RESPONSE_JUDGE_TAG_OWNER")) {
                            // Known tags are stored only for the owner judgement response, but any
                            // non-empty action signals the waiting side, which then sees primary
                            // unchanged.
                            handler3.primary = intent.getStringArrayListExtra("knownTags");
                        }
                        TagHandler.signalWaitingResponse(handler3);
                        return;
                    }
                    return;
                } catch (Exception e12) {
                    log.logException(e12);
                    return;
                }
            // Type 16 maps each action first to a local index and then to the handler's message
            // code.
            case 16:
                final TagLocationService service2 = (TagLocationService) this.target;
                try {
                    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                        service2.log.logError("Intent is null");
                        return;
                    }
                    service2.log.info("Action : " + intent.getAction());
                    Message msg5 = new Message();
                    String str = intent.getAction();
                    // For an unlisted action i stays -1, so the second switch leaves what at 0
                    // with no data, and that message is still sent.
                    int i = -1;
                    switch (str) {
                        case "com.samsung.android.fmm.intent.action.TAG_NOT_FOUND":
                            i = 2;
                            break;
                        case "com.samsung.android.fmm.RESPONSE_SMARTTAG_LIST":
                            i = 3;
                            break;
                        case "com.samsung.android.fmm.REPORT_STORED_LOCATION":
                            i = 4;
                            break;
                        case "android.intent.action.PACKAGE_REMOVED":
                            i = 1;
                            break;
                        case "android.intent.action.SCREEN_ON":
                            i = 0;
                            break;
                    }
                    // Map the broadcast to the service handler's message code.
                    switch (i) {
                        // For example SCREEN_ON gives i 0 and what 3 with no data, while
                        // PACKAGE_REMOVED gives i 1 and what 2 carrying the extras.
                        case 0:
                            msg5.what = 3;
                            break;
                        case 1:
                            msg5.what = 2;
                            msg5.setData(intent.getExtras());
                            break;
                        case 2:
                            msg5.what = 4;
                            msg5.setData(intent.getExtras());
                            break;
                        case 3:
                            msg5.what = 5;
                            msg5.setData(intent.getExtras());
                            break;
                        case 4:
                            msg5.what = 6;
                            msg5.setData(intent.getExtras());
                            break;
                    }
                    service2.handler.sendMessage(msg5);
                    return;
                } catch (Exception e13) {
                    service2.log.logException(e13);
                    return;
                }
            case 17:
                // Type 17 tries to disable the mode on a user switch. A failure increments
                // retryCounts[1], and nextModeChange runs in both outcomes with the user-switch
                // receiver.
                ModeConditionChecker checkerTask = (ModeConditionChecker) this.target;
                // A null or empty action is logged but does not return here; the check below
                // rejects it.
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    checkerTask.logger.logError("Intent is null");
                }
                if (intent != null && TextUtils.equals(intent.getAction(), "android.intent.action.USER_SWITCHED")) {
                    if (UserUtil.disableMumMode()) {
                        checkerTask.logger.debug("Mum mode disabled");
                    } else {
                        FmmLogger checkerLogger = checkerTask.logger;
                        int[] retryCounts = checkerTask.retryCounts;
                        checkerLogger.logError("Mum mode disabled failed : " + retryCounts[1]);
                        retryCounts[1]++;
                    }
                    checkerTask.nextModeChange(context, checkerTask.userSwitchReceiver);
                    return;
                }
                return;
            // Type 18 handles power connection: a ClientIdentity built from this receiver, the int
            // 11 and the context is passed to ScanOptions.execute; other actions are ignored.
            case 18:
                FontFileReader.log("receive BR " + (intent != null ? intent.getAction() : "null"));
                if (intent != null && "android.intent.action.ACTION_POWER_CONNECTED".equals(intent.getAction())) {
                    ScanOptions scanOptions = ScanOptions.getInstance();
                    ClientIdentity powerTask = new ClientIdentity(this, 11, context);
                    // getClass() throws NullPointerException if getInstance returned null.
                    scanOptions.getClass();
                    ScanOptions.execute(powerTask);
                    return;
                }
                return;
            // Any type outside 0 to 18 lands here and expects an ActionDispatcher. The intent is
            // executed only when its action equals the dispatcher's action, ignoring case.
            default:
                ActionDispatcher task2 = (ActionDispatcher) this.target;
                try {
                    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                        task2.logger.info("Intent is null");
                        return;
                    }
                    task2.logger.info("Action : " + intent.getAction());
                    if (task2.action.equalsIgnoreCase(intent.getAction())) {
                        task2.executor.execute(intent);
                        return;
                    }
                    return;
                } catch (Exception e14) {
                    task2.logger.logException(e14);
                    return;
                }
        }
    }

    /**
     * Sends the unknown tag history extras, which may be null, to the activity's UI handler as
     * message 1. Other actions are ignored, and a null or empty action is only logged.
     */
    private void handleUnknownTagHistory(Context context, Intent intent) {
        final UnknownTagMonitoringActivity activity = (UnknownTagMonitoringActivity) this.target;
        activity.logger.debug("onReceived : " + (intent != null ? intent.getAction() : "null"));
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            switch (intent.getAction()) {
                case "com.samsung.android.fme.FME_UNKNOWN_TAG_HISTORY_ACTION":
                    activity.logger.debug("FME_UNKNOWN_TAG_HISTORY_ACTION");
                    Bundle bundle = intent.getExtras();
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    activity.uiHandler.sendMessage(message);
                    return;
                default:
                    return;
            }
        } else {
            activity.logger.logError("Action is empty");
        }
    }

    /**
     * Registers this instance for connectivity change broadcasts through the target's messaging
     * object. The receiver must be built with type 0 and a ConnectivityTarget, since the type 0
     * branch later unregisters through the same object.
     */
    public void registerConnectivityReceiver() {
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "Connectivity change received registered");
        }
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        ((FirebaseMessaging) ((ConnectivityTarget) this.target).messaging).b.registerReceiver(this, filter);
    }
}
