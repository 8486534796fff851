package app.fold;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DeviceUtil;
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
     * Returns bit flags: 1 when new slot 1 differs from both old values, 2 for slot 2. A slot is
     * never flagged if either old value is null. Example: old "A","B" with new "C","B" gives 1,
     * and new "C","D" gives 3.
     */
    public static int getSimChangeFlag(String str, String str2, String str3, String str4) {
        FmmLogger fmmLogger = DeviceUtil.logger;
        FmmLogger fmmLogger2 = logger;
        fmmLogger2.debug("getSimChangeFlag : old1(" + LogUtils.maskValue(str) + "), old2(" + LogUtils.maskValue(str2) + "), new1(" + LogUtils.maskValue(str3) + "), new2(" + LogUtils.maskValue(str4) + ")");
        int i4 = 0;
        boolean z = str3 != null && str != null && !str3.equals(str) && str2 != null && !str3.equals(str2);
        int i5 = z ? 1 : 0;
        if (z) {
            fmmLogger2.debug("sim slot 1 is new one");
        }
        if (str4 != null && str != null && !str4.equals(str) && str2 != null && !str4.equals(str2)) {
            i5 |= 2;
            fmmLogger2.debug("sim slot 2 is new one");
        }
        // When both new values are null the result is 0 and "No SIM!" is logged.
        if (str3 != null || str4 != null) {
            i4 = i5;
        } else {
            fmmLogger2.logError("No SIM!");
        }
        fmmLogger2.debug("sim slot change : ".concat(String.valueOf(i4)));
        return i4;
    }

    /**
     * Returns null when subscriptionInfo is null or when anything throws. "report" is always
     * false.
     */
    public final synchronized JSONObject buildSimChangeReport(Context context, SubscriptionInfo subscriptionInfo, int i4) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("operation", "SimChanged");
            jSONObject.put("report", false);
            if (subscriptionInfo != null) {
                String iccId = subscriptionInfo.getIccId();
                int mcc = subscriptionInfo.getMcc();
                int mnc = subscriptionInfo.getMnc();
                String number = subscriptionInfo.getNumber();
                // Falls back to the line-1 number when the subscription has none; the result can
                // still be null or empty.
                if (TextUtils.isEmpty(number)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                    if (telephonyManager != null) {
                        logger.info("Use telephonyManager number instead of SubscriptionInfo ");
                        number = telephonyManager.getLine1Number();
                    }
                }
                // The date is UTC as 14 digits, year first down to seconds, with English digits
                // regardless of device locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("model", Build.MODEL);
                jSONObject2.put("mnc", mnc);
                jSONObject2.put("mcc", mcc);
                jSONObject2.put("msisdn", number);
                jSONObject2.put("date", simpleDateFormat.format(new Date()));
                jSONObject2.put("iccId", iccId);
                // Only i4 == 0 maps to SIM_SLOT_1; every other value, negatives included, maps to
                // SIM_SLOT_2.
                jSONObject2.put("iccIdName", i4 + 1 == 1 ? "SIM_SLOT_1" : "SIM_SLOT_2");
                jSONObject.put("data", jSONObject2);
                return jSONObject;
            }
            return null;
        } catch (Exception e4) {
            logger.logException(e4);
            return null;
        }
    }
}
