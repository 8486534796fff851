/*
 * Core background service that runs account, reboot and notification work on dedicated threads.
 * onCreate starts four HandlerThreads (main, operation, delivery and LAWMO extra), attaches a
 * handler to each, points the wearable manager at the operation handler and queues a
 * NOT_COMPLETED_OPERATION message. processSignIn reacts to Samsung account broadcasts by resetting
 * local data and turning defaults on. handleOperationsWhenRebooting re-arms alarms, periodic tasks
 * and settings after boot, and updateAccountNotification shows or clears the account notice. The
 * reboot path uses extraHandler and settingsStore, so it must run after onCreate.
 */
package com.samsung.android.fmm.application;

import app.fold.ExtraOperationHandler;
import app.fold.MessageHandler;
import account.AccountConsentStatusMonitor;
import account.AccountUtil;
import handler.DeliveryHandler;
import fmm.handler.FmmOperationHandler;
import notification.NotificationHelper;
import periodic.PeriodicTaskManager;
import app.push.PushManager;
import fmm.service.FmmServiceUtil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SemSystemProperties;
import android.text.TextUtils;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.EnumNameUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.NotificationUtil;
import com.samsung.android.fmm.common.util.PrefUtil;

public class FmmService extends FmmService2 {
    public static final int DEFAULT_CODE = 0;

    /**
     * Static helper that takes the service explicitly. Every path, including a locked user or an
     * unrelated action, ends with verifyAccount.
     */
    public static void processSignIn(FmmService service, String action) {
        FmmLogger fmmLogger = service.logger;
        fmmLogger.debug("processSignIn : " + action);
        // Before the user unlocks, credential-encrypted storage is unavailable under file-based
        // encryption, so all account steps are skipped.
        if (!DeviceUtil.isUserUnlocked(service.getApplicationContext())) {
            fmmLogger.verbose("Device is fbe status, so skip Samsung Account Auth Step.");
        } else {
            if (TextUtils.equals("com.samsung.account.SAMSUNGACCOUNT_SIGNIN_COMPLETED", action)
                    || TextUtils.equals("com.samsung.account.SAMSUNGACCOUNT_RESIGNIN_COMPLETED", action)) {
                // If clearing the wearable database or initializing push fails, the outer catch
                // logs it and the secure settings and preferences below stay as they were. A
                // failure inside the inner block is logged without affecting the steps after it.
                try {
                    fmmLogger.info("SA sign in, init data");
                    service.wearableManager.clearDatabase();
                    service.pushManager.initData(service.getApplicationContext(), false);
                    Context context = service.getApplicationContext();
                    try {
                        DeviceUtil.setSecureSetting(0, context, "fmm_unlock_recovery");
                        DeviceUtil.setSecureSetting(0, context, "fmm_community_finding");
                        PrefUtil.deletePreferences(context, "pref_acc_info");
                        PrefUtil.resetPreferences(context);
                    } catch (Exception e) {
                        FmmServiceUtil.logger.logException(e);
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                Context context = service.getApplicationContext();
                // Only devices whose CSC is in AccountUtil's list get send_last_location set to 1;
                // others keep their current value.
                if (AccountUtil.isCscInList()) {
                    FmmServiceUtil.logger.debug("LastLocation Option turn on for brazil device");
                    DeviceUtil.setSystemSetting(1, context, "send_last_location");
                }
                FmmServiceUtil.activateWifiForFmmLock(service.getApplicationContext());
                PushManager.setPushEnabled(true);
                if (AndroidUtil.isFmmSupported(service.getApplicationContext())) {
                    fmmLogger.debug("Remote control on");
                    DeviceUtil.setSystemSetting(1, service.getApplicationContext(), "remote_control");
                }
                // The tip-card status is kept in device-protected storage. Removing both keys
                // clears any record that the card was closed and when.
                SharedPreferences.Editor editor = DeviceContextUtil.getDeviceProtectedContext(service.getApplicationContext())
                        .getSharedPreferences("fmm.tip.card.status", 0).edit();
                editor.remove("fmm.tip.card.close");
                editor.remove("fmm.tip.card.close.time");
                editor.apply();
                // From API 30, if remote_control is still off after the steps above (e.g. because
                // FMM isn't supported), a remotecontrol_on broadcast limited to this package is
                // sent.
                if (Build.VERSION.SDK_INT >= 30
                        && !DeviceUtil.getSystemSettingFlag(service.getApplicationContext(), "remote_control")) {
                    Intent intent = new Intent("android.settings.remotecontrol_on");
                    intent.setPackage(service.getPackageName());
                    service.sendBroadcast(intent);
                }
                AccountUtil.writeDefaultSettings(service.getApplicationContext());
            }
            // Runs for any action on an unlocked user. Offline finding is reset only on
            // re-sign-in, when no agreement notification is needed and b_2.privacyNoticeShown is false.
            Context context = service.getApplicationContext();
            FmmLogger utilLogger = FmmServiceUtil.logger;
            try {
                utilLogger.info("checkResignInCase");
                if (TextUtils.equals("com.samsung.account.SAMSUNGACCOUNT_RESIGNIN_COMPLETED", action) && !AccountConsentStatusMonitor.getInstance(context).needsNotificationForAgreement()) {
                    if (FmmSettingUtil.isElveVioEnabled(context)) {
                        if (!android.support.v4.media.session.b_2.privacyNoticeShown) {
                            utilLogger.info("Reset Offline Finding Option");
                            FmmSettingUtil.setCommunityFinding(context, false);
                        }
                    }
                }
            } catch (Exception e) {
                utilLogger.logException(e);
            }
        }
        service.verifyAccount();
    }

    /**
     * Restores state after a reboot in a fixed order. It queues the LAWMO extra init on its own
     * thread, applies the one-time notification setting and re-arms the consent alarm. It then
     * starts periodic tasks, verifies the account, runs the reboot handling and default settings,
     * and finally asks this package to check DSM notifications.
     */
    public final void handleOperationsWhenRebooting() {
        this.logger.verbose("handleOperationsWhenRebooting : ACTION_LAWMO_EXTRA_INIT");
        Message message = new Message();
        message.getData().putString("operationType", "ACTION_LAWMO_EXTRA_INIT");
        extraHandler.sendMessage(message);
        Context applicationContext = getApplicationContext();
        FmmLogger utilLogger = FmmServiceUtil.logger;
        try {
            // The preference works as a run-once marker. Empty means not yet done, so
            // fmm_notification_other is set to 1 and the marker becomes Y; later reboots skip this
            // step and keep any later change to the setting.
            if (TextUtils.isEmpty(PrefUtil.getString(applicationContext, "NOTIFICATION_SETTING_CHECK", false))) {
                utilLogger.debug("Set notification setting value");
                DeviceUtil.setSystemSetting(1, applicationContext, "fmm_notification_other");
                PrefUtil.putString(applicationContext, false, "NOTIFICATION_SETTING_CHECK", "Y");
            }
        } catch (Exception e) {
            utilLogger.logException(e);
        }
        AccountConsentStatusMonitor monitor = AccountConsentStatusMonitor.getInstance(getApplicationContext());
        // Holding the monitor's lock keeps the check and the alarm setup from interleaving with
        // other code that synchronizes on it.
        synchronized (monitor) {
            try {
                monitor.logger.debug("setConsentStatusCheckAlarm");
                if (monitor.isCheckRequired()) {
                    monitor.setConsentCheckAlarm();
                }
            } catch (Exception e) {
                monitor.logger.logException(e);
            }
        }
        PeriodicTaskManager.getInstance().start(getApplicationContext());
        verifyAccount();
        FmmServiceUtil.handleReboot(getApplicationContext());
        AccountUtil.writeDefaultSettings(getApplicationContext());
        this.logger.debug("check multi advertising : " + DeviceUtil.isMultiAdvertisingSupported(getApplicationContext()));
        FmmOperationHandler operationCallback = this.settingsStore;
        Intent intent = new Intent("com.samsung.intent.action.dsm.DSM_NOTIFICATION_CHECK");
        // Sent through the operation handler's application context and limited to this package.
        Context handlerContext = operationCallback.context;
        intent.setPackage(handlerContext.getPackageName());
        handlerContext.sendBroadcast(intent);
    }

    /**
     * Shows the account notification when one is needed. Otherwise it cancels an earlier one only
     * if b_2.privacyNoticeShown is set. If the cancel throws, the flag stays true and no analytics event is sent.
     */
    public final void updateAccountNotification() {
        FmmLogger fmmLogger = this.logger;
        try {
            // Any exception from the notification check is caught by the outer block, so no
            // Exception reaches the caller.
            if (AccountUtil.needsAccountNotification(getApplicationContext())) {
                // tablets use a different notification text
                int textId = SemSystemProperties.get("ro.build.characteristics").contains("tablet") ? R.string.account_noti_text_tablet : R.string.account_noti_text_phone;
                NotificationHelper.getInstance().show(getApplicationContext(), false, textId, -1, -1);
            } else if (android.support.v4.media.session.b_2.privacyNoticeShown) {
                try {
                    NotificationUtil.cancelNotification(getApplicationContext(), "samsung-account");
                    // Cleared only after the cancel succeeds, so a failed cancel is attempted
                    // again on the next call.
                    android.support.v4.media.session.b_2.privacyNoticeShown = false;
                    AnalyticsUtil.sendSettingAnalyticsDataWithMap(8, 1, AnalyticsUtil.createOfflineOptionMap(EnumNameUtil.nameOf(3)));
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
    }

    /**
     * Each HandlerThread is started before getLooper, because getLooper returns null for a thread
     * that isn't running. The operation handler takes serviceHelper, accountManager, pushManager
     * and wearableManager as they stand after super.onCreate(), and is kept in settingsStore for
     * handleOperationsWhenRebooting.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        this.logger.info("Fmm Service created.");


        HandlerThread mainThread = new HandlerThread("FMM_MAIN_HANDLER_NAME");
        this.generalThread = mainThread;
        mainThread.start();
        Handler mainHandler = new Handler(this.generalThread.getLooper(), new MessageHandler(5, this));
        this.generalHandler = mainHandler;




        HandlerThread oprtThread = new HandlerThread("FMM_OPRT_HANDLER_NAME");
        this.operationThread = oprtThread;
        oprtThread.start();
        FmmOperationHandler fmmOperationHandler = new FmmOperationHandler();
        fmmOperationHandler.logger = new FmmLogger("FmmDeliveryHandler");
        fmmOperationHandler.context = getApplicationContext();
        fmmOperationHandler.dependencies = this.serviceHelper;
        fmmOperationHandler.accountProvider = this.accountManager;
        fmmOperationHandler.mgRegistry = this.pushManager;
        fmmOperationHandler.wearableHandler = this.wearableManager;
        this.settingsStore = fmmOperationHandler;
        Handler oprtHandler = new Handler(this.operationThread.getLooper(), fmmOperationHandler);
        this.operationHandler = oprtHandler;


        
        HandlerThread deliveryThread = new HandlerThread("FMM_DELIVERY_HANDLER_NAME");
        this.pushThread = deliveryThread;
        deliveryThread.start();
        Looper looper = deliveryThread.getLooper();
        Context context = getApplicationContext();
        DeliveryHandler handlerCallback = new DeliveryHandler();
        handlerCallback.logger = new FmmLogger("FmmDeliveryHandler");
        handlerCallback.context = context;
        Handler pushHandler = new Handler(looper, handlerCallback);
        this.pushHandler = pushHandler;




        HandlerThread lawmoExtraThread = new HandlerThread("FMM_LAWMO_EXTRA_HANDLER_NAME");
        this.extraThread = lawmoExtraThread;
        lawmoExtraThread.start();
        Handler extraHandler = new Handler(lawmoExtraThread.getLooper(), new ExtraOperationHandler(getApplicationContext()));
        this.extraHandler = extraHandler;

        // Assigned only after operationHandler is created, so the wearable manager does not
        // receive null here.
        wearableManager.handler = operationHandler;
        
        // The event goes in the data bundle, not in what. The message is queued last, after every
        // handler is wired, and is handled on the operation thread.
        Message message = new Message();
        message.getData().putString("FMM_EVENT_ACTION", "NOT_COMPLETED_OPERATION");
        operationHandler.sendMessage(message);
    }
}
