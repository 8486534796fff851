/*
 * An IntentService that texts the phone number stored in the system setting lock_fmm_phone on the
 * Keyguard PCW_LOCKED action, on BOOT_COMPLETED and on UNLOCK_FMM_ALERT. onHandleIntent picks the
 * message text for the action, resolveSimSlot reads a service state, and sendLockMessageIfReady
 * either sends at once through sendMultipartSms or registers phoneStateListener to wait for
 * service. The recipient and message fields carry the text between these steps, and
 * sendMultipartSms unregisters the listener after a send attempt. Whether any action runs depends
 * on the SDK level and default SMS app checked in onHandleIntent.
 */
package com.samsung.android.fmm.message;

import app.fold.PhoneEventListener;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.UserHandle;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.widget.SemLockPatternUtils;

import java.util.ArrayList;
import java.util.Iterator;

import validation.FmmRecipientValidator;

public class FmmLockMessageService extends IntentService {

    public final FmmLogger logger = new FmmLogger(FmmLockMessageService.class.getSimpleName());

    /**
     * Filled lazily by getPreferences and null until its first call.
     */
    public SharedPreferences Preferences;

    /**
     * Assigned just before sendLockMessageIfReady runs; that method and sendMultipartSms read
     * recipient and message from these fields rather than from parameters, so both must be set
     * first.
     */
    public String recipient;
    public String message;

    private static final String SMS_MAX_PAGE_COUNT = "pref_key_sms_max_page_count";

    /**
     * System setting names per SIM; only phone2_on, at index 1, is read, in resolveSimSlot, where
     * the value 1 is required to pick the second SIM.
     */
    public final String[] simOnKeys = {
            "phone1_on", "phone2_on", "phone3_on", "phone4_on", "phone5_on"
    };

    /**
     * Registered for LISTEN_SERVICE_STATE when no service is available, and set back to
     * LISTEN_NONE at the end of sendMultipartSms.
     */
    public final PhoneEventListener phoneStateListener = new PhoneEventListener(this, 1);

    public FmmLockMessageService() {
        // The name given to IntentService names its worker thread, on which onHandleIntent runs,
        // so the boot sleep in handlePcwLockMessage blocks that thread and not the main one.
        super("FmmLockMessageService");
    }

    /**
     * Adds a one-based SIM suffix for slots above 0 unless it is already there: slot 3 with
     * pref_key_sms_max_page_count yields pref_key_sms_max_page_count_sim4, a second call returns
     * that unchanged, and slot 0 or below returns the key as is.
     */
    public static String appendSimSuffix(int simSlot, String key) {
        return (simSlot <= 0 || key.contains("_sim" + (simSlot + 1)))? key : key + "_sim" + (simSlot + 1);
    }

    /**
     * Returns a ServiceState constant: STATE_OUT_OF_SERVICE when no TelephonyManager exists, the
     * default subscription's state for INVALID_SUBSCRIPTION_ID, otherwise the given subscription's
     * state, and STATE_IN_SERVICE when the state object is null.
     */
    public static int getServiceStateOrDefault(Context context, int subId) {
        ServiceState serviceState;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return ServiceState.STATE_OUT_OF_SERVICE;
        }
        if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            serviceState = telephonyManager.getServiceState();
        } else {
            serviceState = telephonyManager.createForSubscriptionId(subId).getServiceState();
        }
        if (serviceState != null) {
            return serviceState.getState();
        }
        return ServiceState.STATE_IN_SERVICE;
    }

    /**
     * The file name matches the one PreferenceManager uses for default preferences, so values
     * stored there are read here; the instance is cached after first use.
     */
    public final SharedPreferences getPreferences(Context context) {
        if (this.Preferences == null) {
            this.Preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        return this.Preferences;
    }

    // Returns the service state of the SIM the lock message is sent from.
    public final int resolveSimSlot() {
        SubscriptionManager sm = (SubscriptionManager) getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // With more than one active subscription, slot 1 is chosen only if the device lacks the
        // samsung_experience_mobile_lite feature, phone2_on equals 1 and SIM slot 1 reports
        // SIM_STATE_READY; otherwise slot 0 is used.
        if (sm.getActiveSubscriptionInfoCount() > 1) {
            boolean simActive;
            if (!getApplicationContext().getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite")
                    && Settings.System.getInt(getContentResolver(), simOnKeys[1], -1) == 1) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                simActive = (tm != null ? tm.getSimState(1) : 0) == TelephonyManager.SIM_STATE_READY;
            } else {
                simActive = false;
            }
            logger.debug("isSimActive() : simSlot = 1, simActive = " + simActive);
            if (simActive) {
                // The slot index 1 or 0 is passed as the subscription id of
                // getServiceStateOrDefault.
                return getServiceStateOrDefault(getApplicationContext(), 1);
            }
            return getServiceStateOrDefault(getApplicationContext(), 0);
        }
        // With at most one active subscription, slot 1 is used when vendor.Sem.hasIccCard(tm, 1)
        // returns true, otherwise slot 0.
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return getServiceStateOrDefault(getApplicationContext(), vendor.Sem.hasIccCard(tm, 1) ? 1 : 0);
    }

    /**
     * Does nothing but log when FMM lock is not enabled for the current user; any exception in the
     * whole flow is logged, not thrown.
     */
    public final void handlePcwLockMessage(boolean isBootComplete) {
        try {
            logger.info("PCW LOCK. handlePCWLockMessage. BootComplete : " + isBootComplete);
            SemLockPatternUtils lockPatternUtils = new SemLockPatternUtils(getApplicationContext());
            int myUserId = vendor.Sem.myUserId();
            if (!lockPatternUtils.isFmmLockEnabled(myUserId)) {
                logger.info("PCW LOCK. Can't send because lockPatternUtils is null or FmmLock is not enabled");
            } else {
                if (isBootComplete) {
                    try {
                        logger.info("threadSleep");
                        // On the boot path the worker waits 10000 ms, so the service state is read
                        // about 10 s after the boot broadcast is handled.
                        Thread.sleep(10000);
                    } catch (Exception e) {
                        logger.logException(e);
                    }
                }
                // Stays empty when no com.osp.app.signin account exists; with several accounts the
                // first one's name goes into the text.
                String accountEmail = "";
                int simSlot = resolveSimSlot();
                AccountManager am = AccountManager.get(getApplicationContext());
                if (am != null) {
                    Account[] accountList = am.getAccountsByType("com.osp.app.signin");
                    if (accountList.length != 0) {
                        accountEmail = accountList[0].name;
                    }
                }
                this.recipient = Settings.System.getString(getApplicationContext().getContentResolver(), "lock_fmm_phone");
                if (isBootComplete) {
                    // Both lock and reboot strings take the account name as their single format
                    // argument.
                    this.message = getResources().getString(R.string.fmm_alert_lock_sms_reboot_text, accountEmail);
                } else {
                    this.message = getResources().getString(R.string.fmm_alert_lock_sms_text, accountEmail);
                }
                // The value passed is the service state from resolveSimSlot, not a slot index.
                sendLockMessageIfReady(simSlot);
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    public final void sendLockMessageIfReady(int simSlot) {
        try {
            // simSlot holds a ServiceState value and 0 equals STATE_IN_SERVICE, so only then is
            // the SMS sent, and only for a non-null recipient that FmmRecipientValidator accepts;
            // any other state registers the listener and sends nothing now.
            if (simSlot == 0) {
                String recipient = this.recipient;
                if (recipient == null || !FmmRecipientValidator.isValid(recipient)) {
                    logger.info("Recipient is invalidate");
                } else {
                    logger.info("Try to send PCWLockMessage.");
                    sendMultipartSms(this.recipient, this.message);
                }
            } else {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    tm.listen(this.phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
                }
                logger.info("Can't send SMS because Service State is " + simSlot);
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * Returns early, without sending or unregistering the listener, when ConnectivityManager is
     * unavailable; a null text skips sending but still unregisters it.
     */
    public final void sendMultipartSms(String destination, String text) {
        SmsManager smsManager = SmsManager.getDefault();
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            logger.info("sendPCWLockMessage : conManager is null");
            return;
        }
        if (text != null) {
            // Fixed inputs to the page-count lookup: simSlot 0 keeps the base key unchanged, and
            // feature 3 selects the per-feature key.
            int feature = 3;
            int simSlot = 0;
            ArrayList<String> msgTexts = smsManager.divideMessage(text);
            String SMS_MAX_PAGE_COUNT_KEY = appendSimSuffix(simSlot, SMS_MAX_PAGE_COUNT);
            Context context = getApplicationContext();
            int defaultCount = 1;
            // An old key has the form pref_key_sms_max_page_count_3; if present, its value moves
            // to pref_key_sms_max_page_count_sim4 and the old key is removed, so this migration
            // happens once.
            String oldKey = SMS_MAX_PAGE_COUNT_KEY + "_" + String.valueOf(feature);
            if (getPreferences(context).contains(oldKey)) {
                defaultCount = getPreferences(context).getInt(oldKey, defaultCount);
                String key = appendSimSuffix(feature, SMS_MAX_PAGE_COUNT_KEY);
                getPreferences(context).edit().putInt(key, defaultCount).apply();
                getPreferences(context).edit().remove(oldKey).apply();
            } else {
                String key = appendSimSuffix(feature, SMS_MAX_PAGE_COUNT_KEY);
                // With neither key stored, the page limit defaults to 1.
                defaultCount = getPreferences(context).getInt(key, defaultCount);
            }
            int smsMaxPageCount = defaultCount;
            logger.info("getSmsMaxPageCount : baseDevice = " + 0 + ", simSlot = " + 0 + ", result = " + smsMaxPageCount);
            // When the text splits into more parts than the page limit, each part is sent by its
            // own call, so limit 1 with three parts makes three sends; otherwise all parts go in
            // one multipart call.
            if (smsMaxPageCount < msgTexts.size()) {
                logger.info("sendPCWLockMessage : sendMessage size = " + msgTexts.size());
                Iterator<String> it = msgTexts.iterator();
                while (it.hasNext()) {
                    String msg = it.next();
                    logger.logError(msg);
                    int destType = 2;
                    vendor.Sem.sendMultipartTextMessage(smsManager, destination, null, smsManager.divideMessage(msg), null, null, false, 255, 0, destType);
                }
            } else {
                int destType2 = 2;
                vendor.Sem.sendMultipartTextMessage(smsManager, destination, null, msgTexts, null, null, false, 255, 0, destType2);
            }
            logger.info("sendPCWLockMessage : send SMS complete.");
        }
        // Ends the service-state listening started by sendLockMessageIfReady, whether or not text
        // was sent.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // Null intents and null actions are logged and ignored.
        if (intent == null) {
            this.logger.info("intent is null");
            return;
        }
        this.logger.info("intent = " + intent.toString());
        String action = intent.getAction();
        if (action == null) {
            this.logger.info("action is null");
            return;
        }
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
        String version = DeviceUtil.getAppVersion(getApplicationContext(), "com.samsung.android.messaging");
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 31 || !"com.samsung.android.messaging".equals(defaultSmsPackage) || (sdkInt < 30 && !TextUtils.isEmpty(version) && version.compareTo("12.1.60.1") < 0)) {
            switch (action) {
                case "com.samsung.internal.policy.impl.Keyguard.PCW_LOCKED":
                    handlePcwLockMessage(false);
                    return;
                case "android.intent.action.BOOT_COMPLETED":
                    handlePcwLockMessage(true);
                    return;
                case "com.samsung.Keyguard.UNLOCK_FMM_ALERT":
                    // The unlock path repeats the account and recipient lookup without the
                    // FMM-lock check or boot delay, and its text takes the account name twice.
                    logger.info("PCW Unlock. handlePCWUnlockMessage");
                    int simSlot = resolveSimSlot();
                    String email = "";
                    AccountManager am = AccountManager.get(getApplicationContext());
                    if (am != null) {
                        Account[] accountList = am.getAccountsByType("com.osp.app.signin");
                        if (accountList.length != 0) {
                            email = accountList[0].name;
                        }
                    }
                    this.recipient = Settings.System.getString(getApplicationContext().getContentResolver(), "lock_fmm_phone");
                    this.message = getResources().getString(R.string.fmm_alert_unlock_data_text, email, email);
                    sendLockMessageIfReady(simSlot);
                    return;
                default:
                    this.logger.info("not supported action = " + action);
                    return;
            }
        }
    }
}
