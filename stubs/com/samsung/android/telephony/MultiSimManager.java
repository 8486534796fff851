// Stand-in for the vendor telephony MultiSimManager: the SIM slot count, read from the system property
// "ro.multisim.simslotcount" (default 1).
package com.samsung.android.telephony;

import android.os.SystemProperties;

public class MultiSimManager {

    public static int getSimSlotCount() {
        return SystemProperties.getInt("ro.multisim.simslotcount", 1);
    }
}
