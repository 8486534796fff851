/*
 * Compares SIM card identifiers and builds the report for a SIM change. getSimChangeFlag is a
 * stateless check over the old and new ICC IDs of two slots that returns a bit mask.
 * buildSimChangeReport turns one SubscriptionInfo into a SimChanged JSON message with carrier
 * codes, phone number, a GMT timestamp and the slot name. The two share only the static logger.
 */
package app.fold;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public final class SimChangeManager {
    public static final FmmLogger logger = new FmmLogger("SimChangeAlertManger");

    /**
     * Bit 1 is set when the new slot 1 ID matches neither old ID, and bit 2 the same for slot 2,
     * so a card merely moved between slots counts as unchanged. Any null old ID leaves both bits
     * clear. Example: old A,B and new C,A give 1. Both new IDs null give 0 and log No SIM, the
     * same value as no change.
     */
    public static int getSimChangeFlag(String oldIccId1, String oldIccId2, String newIccId1, String newIccId2) {
        logger.debug("getSimChangeFlag : old1(" + LogUtils.maskValue(oldIccId1) + "), old2(" + LogUtils.maskValue(oldIccId2) + "), new1(" + LogUtils.maskValue(newIccId1) + "), new2(" + LogUtils.maskValue(newIccId2) + ")");
        int result = 0;
        boolean slot1Changed = newIccId1 != null && oldIccId1 != null && !newIccId1.equals(oldIccId1) && oldIccId2 != null && !newIccId1.equals(oldIccId2);
        int changedSlots = slot1Changed ? 1 : 0;
        if (slot1Changed) {
            logger.debug("sim slot 1 is new one");
        }
        if (newIccId2 != null && oldIccId1 != null && !newIccId2.equals(oldIccId1) && oldIccId2 != null && !newIccId2.equals(oldIccId2)) {
            changedSlots |= 2;
            logger.debug("sim slot 2 is new one");
        }
        if (newIccId1 != null || newIccId2 != null) {
            result = changedSlots;
        } else {
            logger.logError("No SIM!");
        }
        logger.debug("sim slot change : ".concat(String.valueOf(result)));
        return result;
    }

    /**
     * Synchronized on the instance, so concurrent calls build one report at a time. Returns null
     * when subscriptionInfo is null or any step throws. A message built here always carries report
     * false.
     */
    public final synchronized JSONObject buildSimChangeReport(Context context, SubscriptionInfo subscriptionInfo, int slotIndex) {
        try {
            JSONObject report = new JSONObject();
            report.put("operation", "SimChanged");
            report.put("report", false);
            if (subscriptionInfo != null) {
                String iccId = subscriptionInfo.getIccId();
                int mcc = subscriptionInfo.getMcc();
                int mnc = subscriptionInfo.getMnc();
                String number = subscriptionInfo.getNumber();
                // When SubscriptionInfo has no number, the TelephonyManager line number is used,
                // provided that service is available.
                if (TextUtils.isEmpty(number)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                    if (telephonyManager != null) {
                        logger.info("Use telephonyManager number instead of SubscriptionInfo ");
                        number = telephonyManager.getLine1Number();
                    }
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                // The date is formatted as yyyyMMddHHmmss in GMT+0, so the value does not depend
                // on the device time zone.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                JSONObject data = new JSONObject();
                data.put("model", Build.MODEL);
                data.put("mnc", mnc);
                data.put("mcc", mcc);
                data.put("msisdn", number);
                data.put("date", simpleDateFormat.format(new Date()));
                data.put("iccId", iccId);
                // Only slotIndex == 0 maps to SIM_SLOT_1; every other value, negatives included, maps to
                // SIM_SLOT_2.
                data.put("iccIdName", slotIndex + 1 == 1 ? "SIM_SLOT_1" : "SIM_SLOT_2");
                report.put("data", data);
                return report;
            }
            return null;
        } catch (Exception e4) {
            logger.logException(e4);
            return null;
        }
    }
}
