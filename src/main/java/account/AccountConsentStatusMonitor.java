/*
 * Decides whether to ask the account service for required consent, and keeps a repeating check
 * alive with an alarm. checkConsentStatus runs the gate in isCheckRequired and requests consent
 * through AccountManager2 when the service supports it. It then stores the next check time under
 * stored-long key 2 and arms the alarm, which setConsentCheckAlarm computes from that same key.
 * isCheckRequired also sets numberVerify from a test mcc preference, and that flag shortens the
 * intervals: five minutes instead of seven days between checks, and a thirty-minute window instead
 * of a 180-day one. The singleton keeps the first Context it is given.
 */
package account;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;

public final class AccountConsentStatusMonitor {
    public static AccountConsentStatusMonitor instance;

    /**
     * Mcc values for which the consent check and the agreement notification apply. isCheckRequired
     * matches them exactly, while needsNotificationForAgreement ignores case.
     */
    public static final String[] targetMccs = {
        "250", "404", "405", "406", 
        "452", "510", "520", "334", 
        "424", "430", "431", "426", 
        "422", "419", "427", "420", 
        "416", "418", "415", "602", 
        "410", "412", "425"};

    /**
     * Set by isCheckRequired once it gets past the account check. Other methods read it later, so
     * setConsentCheckAlarm uses whatever value the last check left.
     */
    public boolean numberVerify = false;
    public Context context;
    public FmmLogger logger;
    /**
     * Static, so the latest PendingIntent is shared. The same action, package and request code 0
     * with FLAG_UPDATE_CURRENT make each call refer to the same pending broadcast.
     */
    public static PendingIntent alarmIntent;

    /**
     * Only the first call's Context is kept; later callers get the same instance with that
     * context, whatever they pass.
     */
    public static synchronized AccountConsentStatusMonitor getInstance(Context context) {
        AccountConsentStatusMonitor consentMonitor;
        if (instance == null) {
            consentMonitor = new AccountConsentStatusMonitor();
            consentMonitor.logger = new FmmLogger("AccountConsentStatusMonitor");
            consentMonitor.numberVerify = false;
            consentMonitor.context = context;
            instance = consentMonitor;
        }
        return instance;
    }

    public final synchronized void checkConsentStatus(){
        try {
            logger.d("checkConsentStatus");
            if (isCheckRequired()) {
                if (AccountUtil.isTncVersionSupported(context)){
                    logger.d("SA supports PN 2.0");
                    AccountManager2 accountManager = AccountManager2.getInstance(context);
                    accountManager.requestRequiredConsent();
                } else {
                    logger.d("SA not supports PN 2.0");
                }
                // The next check time is stored even when the service lacks support, so the check
                // repeats: now plus 300000 ms (five minutes) in test mode, otherwise now plus
                // 604800000 ms (seven days).
                AccountUtil.putStoredLong(context, 2, numberVerify ? 300000 + System.currentTimeMillis() : System.currentTimeMillis() + 604800000);
                // The alarm is armed only after the time is stored, because setConsentCheckAlarm
                // reads key 2 to compute its delay.
                setConsentCheckAlarm();
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * Returns true only when every gate below passes; any exception is logged and yields false.
     */
    public final boolean isCheckRequired() {
        FmmLogger LOGGER = logger;
        Context context = this.context;
        boolean z = false;
        try {
            String Initial_Mcc;
            String Test_Mcc;
            if (!DeviceUtil.hasSamsungAccount(context)) {
                return false;
            }
            Initial_Mcc = AccountUtil.getMcc(context);
            Test_Mcc = PrefUtil.getString(context, "of_prop_dvc_test_mcc", true);
            // A non-empty test mcc from the preference replaces the device mcc and switches on
            // test mode with its short intervals.
            if (TextUtils.isEmpty(Test_Mcc)) {
                numberVerify = false;
            } else {
                LOGGER.d("Use mcc for test in prop");
                Initial_Mcc = Test_Mcc;
                numberVerify = true;
            }
            Test_Mcc = PrefUtil.getString(context, "needSAPNCheck", false);
            // A stored N, in any case, means the user opted out; test mode skips this opt-out.
            if (!numberVerify && !TextUtils.isEmpty(Test_Mcc) && "N".equalsIgnoreCase(Test_Mcc)) {
                LOGGER.d("User has disabled offline option manually");
                return false;
            }
            if (!AccountUtil.isElveVioSupported(context, Initial_Mcc) || FmmSettingUtil.isElveVioEnabled(context)) {
                LOGGER.d("OF option not support case or already enabled.");
                return false;
            }
            // An empty mcc skips the list check and goes on to the time window, while a non-empty
            // one must equal an entry exactly or the method returns false.
            if (!TextUtils.isEmpty(Initial_Mcc)) {
                String[] Check_Allow_Mcc = targetMccs;
                int length = Check_Allow_Mcc.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        LOGGER.d("Not target mcc : " + Initial_Mcc);
                        return false;
                    }
                    if (TextUtils.equals(Initial_Mcc, Check_Allow_Mcc[i])) {
                        break;
                    }
                    i++;
                }
            }
            // Key 1 holds the time of the first check, and -1 means none yet, so the first run
            // records the current time and the window starts there.
            long tmp = AccountUtil.getStoredLong(context, 1);
            if (tmp == -1) {
                tmp = System.currentTimeMillis();
                AccountUtil.putStoredLong(context, 1, tmp);
            }
            boolean FirstCheckOverOneMonth = false;
            // The check stays active for 1800000 ms (thirty minutes) after the first check in test
            // mode, or 15552000000 ms (180 days) otherwise. For example, a call 181 days after the
            // first check returns false.
            if (numberVerify) {
                FirstCheckOverOneMonth = System.currentTimeMillis() - tmp < 1800000;
            } else {
                FirstCheckOverOneMonth = System.currentTimeMillis() - tmp < 15552000000L;
            }
            if (!FirstCheckOverOneMonth) {
                LOGGER.d("SA consent check logic has expired.");
                return false;
            }
            z = true;
        } catch (Exception exp) {
            logger.logException(exp);
        }
        return z;
    }


    /**
     * Unlike isCheckRequired, this method checks no account, opt-out or offline setting. It only
     * compares the device or test mcc against the list, ignoring case, and returns false on an
     * empty mcc or on an exception.
     */
    public final boolean needsNotificationForAgreement() {
        FmmLogger logger = this.logger;
        Context context = this.context  ;
        try {
            String currentMcc = AccountUtil.getMcc(context);
            String testMcc = PrefUtil.getString(context, "of_prop_dvc_test_mcc", true);

            if (!TextUtils.isEmpty(testMcc)) {
                logger.d("Use mcc for test in prop");
                currentMcc = testMcc;
            }

            logger.d("needNotificationForAgmt : " + currentMcc);

            if (TextUtils.isEmpty(currentMcc)) {
                return false;
            }

            for (String mcc : targetMccs) {
                if (currentMcc.equalsIgnoreCase(mcc)) {
                    return true;
                }
            }
        } catch (Exception exp) {
            logger.logException(exp);
        }
        return false;
    }

    public final void setConsentCheckAlarm() {
        FmmLogger logger = this.logger;
        Context context =  this.context;
        try {
            logger.d("set SA consent check alarm");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                logger.logError("AlarmManager is null");
                return;
            }

            Intent alarmIntentForBroadcast = new Intent("com.samsung.android.fme.FME_CHECK_SA_CONSENT_ACTION");
            alarmIntentForBroadcast.setPackage(context.getPackageName());
            // Android 12 and later require a mutability flag on PendingIntents, and setPackage
            // limits the broadcast to this app.
            alarmIntent = PendingIntent.getBroadcast(context, 0, alarmIntentForBroadcast, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            long nextCheckTime = AccountUtil.getStoredLong(context, 2);

            // A missing or past stored time is replaced with a fresh one, so the delay lies in the
            // future. For example, a stored time two days ago, outside test mode, becomes now plus
            // seven days.
            if (nextCheckTime == -1 || nextCheckTime - System.currentTimeMillis() <= 0) {
                nextCheckTime = numberVerify ? 300000 + System.currentTimeMillis() : System.currentTimeMillis() + 604800000;
                AccountUtil.putStoredLong(this.context, 2, nextCheckTime);
            }

            long consentCheckInterval = nextCheckTime - System.currentTimeMillis();
            logger.d("SA consent check interval : " + consentCheckInterval);
            // On Android 12 and later the alarm is set only if the app may schedule exact alarms;
            // otherwise no alarm is set and nothing here reschedules the check.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()){
                // The wall-clock gap is added to elapsed time since boot, so changes to the clock
                // after scheduling don't move the alarm; the non-wakeup type fires once the device
                // is awake.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + consentCheckInterval, alarmIntent);
            }
        }catch (Exception e) {
            logger.logException(e);
        }
    }
}
