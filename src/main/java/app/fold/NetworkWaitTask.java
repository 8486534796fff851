/*
 * Repeating timer task that waits for network before requesting alert 4 with the stored bundle.
 * Each run logs and increments count. Once network is available the timer is cancelled and the
 * alert requested; otherwise the timer is cancelled after count passes 10.
 */
package app.fold;

import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.LawmoUtil;

public final class NetworkWaitTask extends TimerTask {
    public final Bundle bundle;
    public int count;
    public final ExtraOperationHandler parent;
    public final Timer timer;

    public NetworkWaitTask(ExtraOperationHandler parent, Timer timer, Bundle bundle) {
        this.parent = parent;
        this.count = 0;
        this.timer = timer;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        ExtraOperationHandler notifier = this.parent;
        notifier.logger.debug("SIM change alert : timer task run : " + this.count++);
        if (DeviceUtil.isNetworkAvailable(notifier.context)) {
            this.timer.cancel();
            LawmoUtil.requestFmmAlert(4, notifier.context, this.bundle);
        } else {
            notifier.logger.debug("Network is not available.");
            // count was already incremented while logging, so the eleventh run without network,
            // leaving count at 11, is the first to cancel.
            if (this.count > 10) {
                notifier.logger.debug("Network is not available. during 10 times(30 seconds)");
                this.timer.cancel();
            }
        }
    }
}
