/*
 * Dispatches extra operation messages: handleMessage reads an "operationType" string from the
 * message bundle, maps each known action string to an internal number and routes it to a method
 * here, a notification helper or a tracking or consent call. The DSM notification and web actions
 * go through handleDsmAction. The init action runs initServices, which starts background services
 * and ends with the SIM check. The SIM check first runs the MCC check, then compares stored ICCIDs
 * and the stored country code with the current telephony state. When a SIM changed, it schedules a
 * repeating alert task held in alertTask, the only mutable state, and both of those paths lock on
 * this handler.
 */
package app.fold;

import android.app.SemStatusBarManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SemSystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.RequestFuture;

import account.AccountConsentStatusMonitor;
import account.AccountManager2;
import account.AccountUtil;
import account.AuthHeaderRequest;
import app.dm.DomainUtil;
import app.http.OperationManager;
import app.notification.InstantNotificationManager;
import app.notification.ElveVioRecommendHandler;
import app.notification.RemoteControlRecommendHandler;
import app.settings.SettingPreferenceUtil;
import app.tracking.TrackingManager;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.account.DSMAgreementReport;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.DeeplinkUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.operation.mobile.LastLocationService;
import com.samsung.android.fmm.operation.mobile.TrackingStopActivity;
import com.samsung.android.widget.SemLockPatternUtils;

import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class ExtraOperationHandler implements Handler.Callback {
    // -----------------------------------------------------
    // 변수 선언부
    // -----------------------------------------------------
    public final Context context;
    /**
     * Logs under the FmmExtraOperation tag set in the constructor.
     */
    public final FmmLogger logger;
    /**
     * handleSimChange reads this before its loop, cancels that earlier task when it schedules a
     * new alert, and then stores the new task here. It stays null until the first alert is
     * scheduled.
     */
    public NetworkWaitTask alertTask;

    public ExtraOperationHandler(Context context) {
        this.logger = new FmmLogger("FmmExtraOperation");
        this.context = context;
    }

    /**
     * Returns true only when the bundle has no operationType, which tells the Handler the message
     * is consumed. Every other path returns false, so the Handler's own handleMessage also runs.
     */
    @Override
    public final boolean handleMessage(final Message msg) {
        // Message.getData creates an empty Bundle when none was set, so a message without data
        // ends here instead of failing.
        if (TextUtils.isEmpty(msg.getData().getString("operationType"))) {
            this.logger.debug("LawmoExtraOperationHandler Message is empty.");
            return true;
        } else {
            Bundle data = msg.getData();
            // Any string not listed below keeps -1, and the second switch has no case for it, so
            // an unknown operation does nothing.
            int action = -1;
            if (data != null && !TextUtils.isEmpty(data.getString("operationType"))) {
                String operation = data.getString("operationType");
                if (operation == null) {
                    this.logger.logError("startOperation operaitonType : null");
                    return false;
                } else {
                    this.logger.debug("Start extra operation : " + operation);
                    try {
                        // String switch cases compare with equals. The numbers are internal codes
                        // used only by the dispatch below, and codes 0 to 7 match the numbering in
                        // handleDsmAction.
                        switch (operation) {
                            case "com.samsung.intent.action.dsm.SA_CONFRIM_PW":
                                action = 0;
                                break;
                            case "com.samsung.android.fme.FME_CHECK_SA_CONSENT_ACTION":
                                action = 14;
                                break;
                            case "ACTION_LAWMO_EXTRA_INIT":
                                action = 8;
                                break;
                            case "android.intent.action.SIM_STATE_CHANGED":
                                action = 13;
                                break;
                            case "com.samsung.android.fme.FME_TRACKING_START_ACTION":
                                action = 15;
                                break;
                            case "com.samsung.intent.action.dsm.NOTI_DELETE_REMIND":
                                action = 6;
                                break;
                            case "com.samsung.intent.action.dsm.NOTI_CLICK_REMIND":
                                action = 7;
                                break;
                            case "com.samsung.intent.action.dsm.ACCESS_SF_WEB":
                                action = 2;
                                break;
                            case "com.samsung.intent.action.dsm.ACCESS_FMM_WEB":
                                action = 1;
                                break;
                            case "com.samsung.intent.action.dsm.CANCEL_NOTI":
                                action = 3;
                                break;
                            case "com.samsung.intent.action.dsm.EXCUTE_OFFLINE_DIALOG_ACTION":
                                action = 4;
                                break;
                            case "com.samsung.intent.action.dsm.EXCUTE_SETTING_ACTION":
                                action = 5;
                                break;
                            case "com.samsung.intent.action.dsm.LAST_LOCATION_AGMT_REPORT":
                                action = 9;
                                break;
                            case "com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED":
                                action = 11;
                                break;
                            case "com.samsung.intent.action.dsm.BUTTON_CLICK_REMIND":
                                action = 12;
                                break;
                            case "com.samsung.intent.action.dsm.UNLOCK_NOTI_CLICK":
                                action = 10;
                                break;
                            case "com.samsung.intent.action.dsm.LOST_MODE_NOTI_ACTION":
                                action = 16;
                                break;
                            case "com.samsung.intent.action.dsm.DSM_NOTIFICATION_CHECK":
                                action = 19;
                                break;
                            case "com.samsung.intent.action.dsm.REMOTE_CONTROL_RECOMMEND":
                                action = 17;
                                break;
                            case "com.samsung.intent.action.dsm.DSM_OFFLINE_FIND_RECOMMEND":
                                action = 18;
                        }

                        Context context = this.context;
                        // Codes 0 to 7 are parsed again from the string by handleDsmAction. The
                        // other codes are handled inline or by the dedicated methods below.
                        switch (action) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                handleDsmAction(operation);
                                break;
                            case 8:
                                initServices(data);
                                break;
                            case 9:
                                reportLastLocationAgreement(data);
                                break;
                            case 10:
                                openUnlockSettings();
                                break;
                            case 11:
                                // Sign-out removes the stored last_agreement value before stopping
                                // tracking.
                                PrefUtil.remove(context, "last_agreement");
                                logger.debug("Samsung Account sign out completed, so stop tracking operation");
                                TrackingManager.getInstance().stopTracking(context);
                                break;
                            case 12:
                                // Same steps as NOTI_CLICK_REMIND in handleDsmAction, plus
                                // cancelling the notification with id 1010.
                                AnalyticsUtil.logEvent(AnalyticsUtil.getStatusCode(2));
                                DeeplinkUtil.launch(context);
                                new InstantNotificationManager(context).cancelNotification(1010);
                                break;
                            case 13:
                                // data is passed on because handleSimChange adds an "alert" entry
                                // to it and copies it into the scheduled alert task.
                                SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                                handleSimChange(data, subscriptionManager);
                                break;
                            case 14:
                                AccountConsentStatusMonitor.getInstance(context).checkConsentStatus();
                                break;
                            case 15:
                                TrackingManager.getInstance().startTracking(context);
                                break;
                            case 16:
                                handleLostMode(data);
                                break;
                            case 17:
                                // The remote-control recommend action shows the reminder as a
                                // manual request. DSM_NOTIFICATION_CHECK below shows both
                                // reminders with isManual false.
                                showRemindNotification(context, true);
                                break;
                            case 18:
                                showStatusNotification(context, true);
                                break;
                            case 19:
                                showRemindNotification(context, false);
                                showStatusNotification(context, false);
                                break;
                        }
                    } catch (Exception e) {
                        // Catching here keeps a failing action from escaping the Handler callback;
                        // the method still returns false.
                        logger.logException(e);
                    }
                }
            } else {
                this.logger.debug("Unknown extra operation");
            }
            return false;
        }
    }

    /**
     * Runs on ACTION_LAWMO_EXTRA_INIT and holds the handler's lock for the whole sequence.
     * handleSimChange at the end is synchronized on the same object, and Java monitors are
     * reentrant, so that call does not block. Each startService sits in its own try, so one failed
     * start does not skip the later steps.
     */
    public final void initServices(Bundle data) {
        synchronized (this) {
            Context context = this.context;
            // The last location service starts only with a Samsung account and the
            // send_last_location system setting equal to 1. A missing setting reads as 0.
            if (DeviceUtil.hasSamsungAccount(context)
                    && Settings.System.getInt(context.getContentResolver(), "send_last_location", 0) == 1) {
                try {
                    Intent startLastLocationServiceIntent = new Intent(context, LastLocationService.class);
                    context.startService(startLastLocationServiceIntent);
                } catch (Exception e) {
                    logger.logException(e);
                }
            }

            // Download blocking is cleared only when the FMM lock is off for the current user.
            // When the lock is on, the block state is left as it is.
            if (!new SemLockPatternUtils(context).isFmmLockEnabled(vendor.Sem.myUserId())) {
                DeviceUtil.setDownloadBlock(false);
            }

            // Both offline-finding services use the same init action and need an account plus the
            // feature enabled. The second start is attempted even if the first throws.
            if (DeviceUtil.hasSamsungAccount(context) && FmmSettingUtil.isElveVioEnabled(context)) {
                logger.debug("start cf service");
                try {
                    Intent completeFindMyMobileServiceIntent = new Intent("com.samsung.android.fme.OFFLINE_SERVICE_INIT_ACTION");
                    completeFindMyMobileServiceIntent.setClassName(context.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioService");
                    context.startService(completeFindMyMobileServiceIntent);
                } catch (Exception e) {
                    logger.logException(e);
                }

                try {
                    Intent elveVioServiceIntent = new Intent();
                    elveVioServiceIntent.setAction("com.samsung.android.fme.OFFLINE_SERVICE_INIT_ACTION");
                    elveVioServiceIntent.setPackage(context.getPackageName());
                    elveVioServiceIntent.setClassName(context.getPackageName(), "com.samsung.android.fme.uta.UnknownTagAlertService");
                    context.startService(elveVioServiceIntent);
                } catch (Exception e) {
                    logger.logException(e);
                }
            }

            // A non-empty fmeDeviceList preference is the only condition for starting the finding
            // support service.
            String fmeDeviceList = PrefUtil.getValue(context, "fmeDeviceList");
            if (!TextUtils.isEmpty(fmeDeviceList)) {
                try {
                    Intent findingServiceIntent2 = new Intent();
                    findingServiceIntent2.setClassName(context.getPackageName(), "com.samsung.android.fme.plugin.FmeSupportFindingService");
                    context.startService(findingServiceIntent2);
                } catch (Exception e) {
                    logger.logException(e);
                }
            }

            // These steps run whether or not the service starts above succeeded, and the SIM check
            // runs last.
            FmmSettingUtil.updateFmmSettingActivity(context);
            AccountUtil.resetOfflineReport(context);

            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            handleSimChange(data, subscriptionManager);

            logger.debug("init completed");
        }
    }


    /**
     * Child accounts get an SSO web URL built on the server URL with fmmState=location_history.
     * Every other account goes to the app's deep link instead. Any failure, including a missing
     * target activity, is logged.
     */
    public final void openLocationHistory() {
        Context context = this.context;
        try {
            if (FmmSettingUtil.isChildAccount(context)) {
                logger.info("Open location history page");
                String location_history_url = "fmm_web_access_request://fmm.web.access.sso?fmmTargetUrl=" + DomainUtil.getServerUrl(context, DomainUtil.isSupportedCsc()) + "&fmmState=location_history&fmmTargetClientId=" + "CLIENT_ID_PLACEHOLDER";
                Intent intent = new Intent();
                intent.setData(Uri.parse(location_history_url));
                intent.addFlags(335544352);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            } else {
                DeeplinkUtil.launch(context);
            }
        } catch (Exception e1) {
            logger.logException(e1);
        }
    }

    /**
     * Picks tablet or phone strings by checking whether ro.build.characteristics contains
     * "tablet". For example, a value of "tablet,nosdcard" selects the tablet title and summary.
     * The button text is the same on both, and isManual is passed through unchanged.
     */
    public final void showRemindNotification(Context context, boolean isManual) {
        logger.debug("Set remind notification alarm");
        int remind_title_id = SemSystemProperties.get("ro.build.characteristics").contains("tablet") ? R.string.fm_remind_title_for_tablet_extra : R.string.fm_remind_title_for_phone;
        int remind_summary_id = SemSystemProperties.get("ro.build.characteristics").contains("tablet") ? R.string.fm_remind_summary_for_tablet_extra : R.string.fm_remind_summary_for_phone;
        int remind_button_id = R.string.fm_remind_button_extra;
        RemoteControlRecommendHandler.getInstance()
                .remind(context, isManual, remind_title_id,
                        remind_summary_id, remind_button_id);
    }

    /**
     * Static counterpart for the offline finding recommend notification. Only the title depends on
     * the tablet check, and -1 is passed in place of a third string id.
     */
    public static void showStatusNotification(Context context, boolean isManual) {
        int title_id = (SemSystemProperties.get("ro.build.characteristics")).contains("tablet") ? R.string.fm_recommend_title_for_tablet : R.string.fm_recommend_title_for_phone;
        int content_id = R.string.fm_recommend_text;
        int test_id = -1;
        ElveVioRecommendHandler.getInstance().remind(context, isManual, title_id,
                content_id, test_id);
    }


    /**
     * Derives the code from the string again, using the same 0 to 7 numbering as handleMessage.
     * Any other string maps to -1, and no case runs.
     */
    public final void handleDsmAction(String operation) {
        int action;
        try {
            switch (operation) {
                case "com.samsung.intent.action.dsm.SA_CONFRIM_PW":
                    action = 0;
                    break;
                case "com.samsung.intent.action.dsm.ACCESS_FMM_WEB":
                    action = 1;
                    break;
                case "com.samsung.intent.action.dsm.ACCESS_SF_WEB":
                    action = 2;
                    break;
                case "com.samsung.intent.action.dsm.CANCEL_NOTI":
                    action = 3;
                    break;
                case "com.samsung.intent.action.dsm.EXCUTE_OFFLINE_DIALOG_ACTION":
                    action = 4;
                    break;
                case "com.samsung.intent.action.dsm.EXCUTE_SETTING_ACTION":
                    action = 5;
                    break;
                case "com.samsung.intent.action.dsm.NOTI_DELETE_REMIND":
                    action = 6;
                    break;
                case "com.samsung.intent.action.dsm.NOTI_CLICK_REMIND":
                    action = 7;
                    break;
                default:
                    action = -1;
            }
            Context context = this.context;
            switch (action) {
                case 0:
                    Intent intent = new Intent(context, TrackingStopActivity.class);
                    intent.addFlags(872415232);
                    context.startActivity(intent);
                    break;
                case 1:
                case 2:
                    // Both web actions share openWebPage, which picks the URL from the operation
                    // string.
                    openWebPage(operation);
                    break;
                case 3:
                    new InstantNotificationManager(context).cancelNotification(1015);
                    break;
                case 4:
                    showElveVioDialog();
                    break;
                case 5:
                    openLocationHistory();
                    break;
                case 6:
                    // A deleted reminder only logs an analytics event. A clicked reminder logs a
                    // different status code and opens the deep link.
                    AnalyticsUtil.logEvent(AnalyticsUtil.getStatusCode(3));
                    break;
                case 7:
                    AnalyticsUtil.logEvent(AnalyticsUtil.getStatusCode(2));
                    DeeplinkUtil.launch(context);
                    break;
            }
        } catch (Exception e1) {
            logger.logException(e1);
        }
    }

    /**
     * Collapses the status bar first so the opened page is not hidden behind the expanded panel.
     * ACCESS_SF_WEB opens the auth URL. Any other operation, which from handleDsmAction means
     * ACCESS_FMM_WEB, opens the server URL looked up with the China device flag.
     */
    public final void openWebPage(String operation) {
        Context context = this.context;
        try {
            ((SemStatusBarManager) context.getSystemService("sem_statusbar")).collapsePanels();
            String url = TextUtils.equals(operation, "com.samsung.intent.action.dsm.ACCESS_SF_WEB") ? DomainUtil.getAuthUrl(context) : DomainUtil.getServerUrl(context, AccountUtil.isChinaDevice());
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // Android requires NEW_TASK when an activity is started from a non-activity context
            // such as a service or application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e1) {
            logger.logException(e1);
        }
    }

    /**
     * Opens FmmShortCutSettingsActivity with agreement_popup set. The settings analytics event is
     * sent only after startActivity returns without throwing.
     */
    public final void showElveVioDialog() {
        Context context = this.context;

        try {
            logger.debug("Execute offline finding agreement dialog");
            Intent intent = new Intent();

            intent.putExtra("caller_name", "offline_notification_tic_p2.3");
            intent.putExtra("agreement_popup", true);
            intent.setFlags(872415232);
            intent.setClassName(context.getPackageName(), "com.samsung.android.fmm.settings.FmmShortCutSettingsActivity");
            context.startActivity(intent);
            AnalyticsUtil.sendSettingAnalyticsData(15, 3);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * Detects a changed SIM by comparing the ICCIDs stored under SIM_SLOT_1 and SIM_SLOT_2 with
     * the active subscriptions, and does nothing without a Samsung account. The MCC check runs
     * before the permission check, so it still runs when READ_PHONE_STATE is missing.
     */
    public final synchronized void handleSimChange(Bundle data, SubscriptionManager subscriptionManager) {
        if (!DeviceUtil.hasSamsungAccount(this.context)) {
            return;
        }
        Context context = this.context;

        checkMccChange();

        try {
            String currentSimSlot1Iccid = PrefUtil.getString(context, "SIM_SLOT_1", false);
            String currentSimSlot2Iccid = PrefUtil.getString(this.context, "SIM_SLOT_2", false);
            // Stored ICCIDs are only logged in masked form.
            logger.debug("handleSimChangeEvent :" + LogUtils.maskValue(currentSimSlot1Iccid) + ", " + LogUtils.maskValue(currentSimSlot2Iccid));
            SimChangeManager simChangeManager = new SimChangeManager();
            // 0 is PackageManager.PERMISSION_GRANTED. Without the permission, the method stops
            // before reading subscriptions or touching stored values.
            if (ContextCompat.checkSelfPermission(this.context, "android.permission.READ_PHONE_STATE") != 0) {
                logger.logError("no permission to get READ_PHONE_STATE");
                return;
            }

            List<SubscriptionInfo> simInfo = null;
            synchronized (simChangeManager) {
                // getActiveSubscriptionInfoList can return null. A null or empty list skips all
                // further work and leaves the stored ICCIDs unchanged.
                simInfo = subscriptionManager.getActiveSubscriptionInfoList();
            }

                logger.debug("sim count : " + (simInfo != null ? simInfo.size() : 0));

                if ((simInfo != null) && (!simInfo.isEmpty())) {
                    String simSlot1Iccid = null;
                    String simSlot2Iccid = null;

                    // A null entry is recorded as an empty ICCID. With a single subscription,
                    // simSlot2Iccid stays null.
                    if (simInfo.get(0) == null) {
                        simSlot1Iccid = "";
                    } else {
                        simSlot1Iccid = simInfo.get(0).getIccId();
                    }

                    if (simInfo.size() > 1)
                        if (simInfo.get(1) == null) {
                            simSlot2Iccid = "";
                        } else {
                            simSlot2Iccid = simInfo.get(1).getIccId();
                        }

                    // When neither slot has a stored ICCID, the current ones are saved as a
                    // baseline and no alert is sent.
                    if (TextUtils.isEmpty(currentSimSlot1Iccid) && TextUtils.isEmpty(currentSimSlot2Iccid)) {
                        PrefUtil.putString(this.context, false, "SIM_SLOT_1", simSlot1Iccid);
                        PrefUtil.putString(this.context, false, "SIM_SLOT_2", simSlot2Iccid);
                        logger.debug("handleSimChangeEvent : Skip simChange alert.");
                    } else {
                        // The flag comes from the two stored and two current ICCIDs. previousTask
                        // is read once here and cancelled when a new alert is scheduled.
                        int simChangeFlag = SimChangeManager.getSimChangeFlag(currentSimSlot1Iccid, currentSimSlot2Iccid, simSlot1Iccid, simSlot2Iccid);
                        NetworkWaitTask previousTask = alertTask;

                        for (int i = 0; i < simInfo.size(); i++) {
                            // Operator precedence makes this simChangeFlag & (i + 1), so index 0
                            // tests value 1 and index 1 tests value 2. For example, a flag of 2
                            // skips the first subscription and builds a report only for the
                            // second.
                            if ((simChangeFlag & i + 1) > 0) {
                                JSONObject alertObject = simChangeManager.buildSimChangeReport(this.context, simInfo.get(i), i);
                                if (alertObject != null) {
                                    // The alert entry is replaced, not duplicated, and the bundle
                                    // is copied into the task, so later changes to data do not
                                    // reach an already scheduled task.
                                    if (data.containsKey("alert")) {
                                        data.remove("alert");
                                    }

                                    data.putString("alert", alertObject.toString().trim());

                                    Timer timer = new Timer();
                                    if (previousTask != null) {
                                        previousTask.cancel();
                                    }

                                    alertTask = new NetworkWaitTask(this, timer, new Bundle(data));
                                    // The task runs immediately and then repeats every 3000 ms on
                                    // the Timer's own thread until it is cancelled.
                                    timer.schedule(alertTask, 0L, 3000L);
                                }
                            }
                        }
                    }
                }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * The MCC is the first three digits of the subscriber id (IMSI); for example,
     * "310150123456789" yields "310". Nothing changes when the stored MCC is non-empty and equal
     * to it. An empty stored value always counts as a change, and an id shorter than three
     * characters is ignored.
     */
    public final void checkMccChange() {
        FmmLogger logger = this.logger;
        logger.debug("checkChangedMcc");
        Context context = this.context;
        if (!DeviceUtil.hasSamsungAccount(context)) {
            logger.debug("Samsung account not exist");
        } else {
            String currentMcc = AccountUtil.getMcc(context);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String mcc = telephonyManager.getSubscriberId();

                if (!TextUtils.isEmpty(mcc) && mcc.length() >= 3) {
                    mcc = mcc.substring(0, 3);
                    // Both this value and currentMcc are read before ACC_MCC is written below, so
                    // currentMcc still holds the old code when the support check runs.
                    String savedMccValue = AccountUtil.getMcc(context);
                    logger.info("Changed mcc value : " + mcc);
                    if (!TextUtils.isEmpty(savedMccValue) && TextUtils.equals(mcc, savedMccValue)) {
                    } else {
                        // The new MCC is written to preferences and, when account info exists, to
                        // the stored account as well.
                        PrefUtil.putString(context, false, "ACC_MCC", mcc);
                        AccountManager2 accountManager = AccountManager2.getInstance(context);
                        AccountVO account = accountManager.getAccountInfo();
                        if (account != null) {
                            account.setMcc(mcc);
                            accountManager.setAccountInfo(account);
                        }

                        try {
                            // Cleanup runs only when the new MCC lacks offline finding support.
                            // The feature is updated through AppLauncher if it is enabled, and
                            // wearable offline settings are reset only if the previous MCC
                            // supported it. For example, old supported and new unsupported runs
                            // both steps, while both unsupported runs only the first, and only
                            // when enabled.
                            if (!AccountUtil.isElveVioSupported(context, mcc)) {
                                if (FmmSettingUtil.isElveVioEnabled(context)) {
                                    AppLauncher.updateElveVio(context, true);
                                }

                                if (AccountUtil.isElveVioSupported(context, currentMcc)) {
                                    SettingPreferenceUtil.requestResetWearableOfflineSetting(context);
                                }
                            }

                        } catch (Exception e) {
                            logger.logException(e);
                        }
                    }
                }
            }
        }
    }

    public final void reportLastLocationAgreement(Bundle data) {
        this.logger.debug("Last location agreement report token received");
        String access_token = data.getString("access_token");
        String deviceId = data.getString("deviceId");
        Context context = this.context;
        DSMAgreementReport.log.debug("Report Agreement for last location");
        try {
            String request_url = "https://" + DomainUtil.getUpDomain(context) + "/v1/sup/dm";
            String sessionParams = "/setAgmtFg" + "?dvcePhslAddr=" + deviceId + "&timeStamp=" + PrefUtil.getString(context, "last_agreement_time", false);
            LogUtils.maskValue(deviceId);
            request_url = request_url + sessionParams;
            PrefUtil.getString(context, "last_agreement_time", false);
            RequestFuture<String> future = RequestFuture.newFuture();
            OperationManager lawmoManager = LawmoUtil.getLawmoManager(context);
            // The future serves as both listener and error listener, so a failed request surfaces
            // as an exception from get and ends in the catch below.
            AuthHeaderRequest request = new AuthHeaderRequest(0, request_url, future, future);
            request.authToken = access_token;
            lawmoManager.enqueueVolley(request);
            sessionParams = future.get(10000L, TimeUnit.MILLISECONDS);
            DSMAgreementReport.log.debug("Fmm last location agreement result : " + sessionParams);
            if (TextUtils.isEmpty(sessionParams)) {
                return;
            }

            if (!sessionParams.contains("success")) {
                return;
            }
        } catch (Exception e1) {
            DSMAgreementReport.log.logException(e1);
            return;
        }

        // The GMT offset is zero, so the stored value is simply the current epoch milliseconds;
        // for example, a current time of 5000 stores "5000".
        TimeZone gtmTime = TimeZone.getTimeZone("GMT0");
        long currentTime = System.currentTimeMillis();
        PrefUtil.putString(context, false, "last_agreement_report_time", String.valueOf(currentTime - (long) gtmTime.getOffset(currentTime)));
    }

    /**
     * Opens the url from the bundle with a VIEW intent and then broadcasts CLOSE_SYSTEM_DIALOGS.
     * An empty url only logs an error, so nothing opens and nothing is broadcast. The broadcast
     * has its own try, so a rejected broadcast is logged after the page has already opened.
     */
    public final void handleLostMode(Bundle bundle) {
        FmmLogger logger = this.logger;

        try {
            if (TextUtils.isEmpty(bundle.getString("url"))) {
                logger.logError("Lost mode msg url is empty");
            } else {
                String url = bundle.getString("url");
                Context context = this.context;
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                try {
                    context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                } catch (Exception broadcastError) {
                    logger.logException(broadcastError);
                }
            }
        } catch (Exception e) {
            logger.logException(e);
        }

    }

    /**
     * Chooses the lock screen chooser by probing the package manager. If
     * com.android.settings.password.ChooseLockGeneric resolves, that class is used; otherwise the
     * older com.android.settings.ChooseLockGeneric is used. checkIntent only serves the query,
     * while the launched intent keeps the SECURITY_SETTINGS action with the chosen class.
     * Exceptions from startActivity reach the caller, and from handleMessage they are caught and
     * logged.
     */
    public final void openUnlockSettings() {
        Intent checkIntent = new Intent();
        this.logger.debug(" call Unlock setting activity " + vendor.Sem.semInt());
        Intent settingsIntent = new Intent("android.settings.SECURITY_SETTINGS");
        PackageManager packageManager = this.context.getPackageManager();
        checkIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.password.ChooseLockGeneric"));
        if (!packageManager.queryIntentActivities(checkIntent, 0x20000).isEmpty()) {
            this.logger.debug(" Upper than O 8_1");
            settingsIntent.setClassName("com.android.settings", "com.android.settings.password.ChooseLockGeneric");
        } else {
            this.logger.debug(" Lower than O 8_1");
            settingsIntent.setClassName("com.android.settings", "com.android.settings.ChooseLockGeneric");
        }

        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(settingsIntent);
    }



}
