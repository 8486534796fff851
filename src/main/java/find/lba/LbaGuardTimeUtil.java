/*
 * Picks the LBA guard interval in milliseconds: 300000 (five minutes) for type exactly "wearable",
 * and 10000 (ten seconds) for any other type, including null.
 */
package find.lba;

import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

public abstract class LbaGuardTimeUtil {
    public static final FmmLogger logger = new FmmLogger("LBAGuardTimeUtil");

    public static int getGuardTime(WearableBase wearableBase) {
        if (TextUtils.equals(wearableBase.getType(), "wearable")) {
            logger.debug("guard time interval : 300s");
            return 300000;
        }
        logger.debug("guard time interval : 10s");
        return 10000;
    }
}
