/*
 * Broadcast receiver that ModeConditionChecker registers while turning off emergency or ultra
 * power saving mode. When the emergency-state broadcast shows that mode is off, it resumes the
 * checker's pending queue.
 */
package fmm.operation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.emergencymode.SemEmergencyManager;

public final class EmergencyModeReceiver extends BroadcastReceiver {
    public final  ModeConditionChecker owner;

    public EmergencyModeReceiver(ModeConditionChecker modeConditionChecker) {
        owner = modeConditionChecker;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ModeConditionChecker checker = owner;
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            ModeConditionChecker.getLogger(checker).logError("Intent is null");
        }
        if (intent != null && TextUtils.equals(intent.getAction(), "com.samsung.intent.action.EMERGENCY_STATE_CHANGED") && !SemEmergencyManager.isEmergencyMode(context)) {
            ModeConditionChecker.getLogger(checker).debug("EM UPS mode disabled");
            // Passing the checker's emergency receiver lets nextModeChange unregister it, so each
            // disable attempt resumes the queue once.
            ModeConditionChecker.advanceModeChange(checker, context, ModeConditionChecker.getEmergencyReceiver(checker));
        }
    }
}
