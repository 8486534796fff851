// Stand-in for the vendor telephony MultiSimManager: the SIM slot count, read from the system property
// "ro.multisim.simslotcount" (default 1), and each slot's subscriber id from the platform TelephonyManager.
package com.samsung.android.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.os.SystemProperties;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class MultiSimManager {

    public static int getSimSlotCount() {
        return SystemProperties.getInt("ro.multisim.simslotcount", 1);
    }

    /** The subscriber id (IMSI) of the SIM in the slot, or null. */
    public static String getSubscriberId(int slot) {
        Context context = ActivityThread.currentApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int[] subIds = SubscriptionManager.getSubId(slot);
        if (tm == null || subIds == null || subIds.length == 0) {
            return null;
        }
        return tm.createForSubscriptionId(subIds[0]).getSubscriberId();
    }
}
