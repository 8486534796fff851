/*
 * Per-SIM call-state listener for the ring service. It logs the new state with both SIM managers'
 * current states, using -1 for an absent manager. Ringing or off-hook sets the service's
 * stopRequested flag. Idle schedules a kind 0 DelayedActionTask after 200 ms, which rechecks both
 * SIMs before restarting the ring.
 */
package app.fold;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService;

import java.util.Timer;

public final class SimCallStateListener extends PhoneStateListener {

    public final DSMRingMyMobileService service;
    public final int slot;

    public SimCallStateListener(DSMRingMyMobileService service, int slot) {
        this.service = service;
        this.slot = slot;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        FmmLogger logger = service.logger;
        StringBuilder sb = new StringBuilder();
        sb.append("[SIM");
        sb.append(slot);
        sb.append("] state : ");
        sb.append(state);
        sb.append(", ");
        sb.append(incomingNumber);
        sb.append(" , isPlaying : ");
        sb.append(android.support.v4.media.session.b_2.ringPlaying);
        sb.append(" ");
        TelephonyManager telephonyManager = service.telephonyManager;
        sb.append(telephonyManager != null ? Integer.valueOf(telephonyManager.getCallState()) : "-1");
        sb.append(" ");
        telephonyManager = service.secondTelephonyManager;
        sb.append(telephonyManager != null ? Integer.valueOf(telephonyManager.getCallState()) : "-1");
        logger.info(sb.toString());
        if (state == 1 || state == 2) {
            logger.debug("[SIM" + slot + "] call's ring sound is ringing or in calll.");
            service.stopRequested = true;
        } else if (state == 0) {
            logger.debug("[SIM" + slot + "] Phone is in idle.");
            // Each idle event gets a fresh Timer, passed as the task's argument so the task can
            // cancel it. The recheck therefore reads call states 200 ms after this callback rather
            // than during it.
            Timer timer = new Timer();
            timer.schedule(new DelayedActionTask(this, 0, timer), 200L);
        }
    }
}
