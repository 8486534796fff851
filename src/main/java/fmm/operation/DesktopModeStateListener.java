/*
 * Receives desktop-mode state callbacks after ModeConditionChecker asks for desktop mode to be
 * switched off. It records whether the switch worked, and on every path, including exceptions, it
 * hands control back to the checker's nextModeChange so queued operations move on.
 */
package fmm.operation;

import android.content.Context;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;

public final class DesktopModeStateListener implements SemDesktopModeManager.DesktopModeListener {
    public final  ModeConditionChecker checker;
    public final Context context;

    public DesktopModeStateListener(ModeConditionChecker modeConditionChecker, Context context) {
        checker = modeConditionChecker;
        this.context = context;
    }

    public final void onDesktopModeStateChanged(SemDesktopModeState semDesktopModeState) {
        try {
            // A state of 4 counts as a failed switch-off. It raises retry slot 3, the slot
            // checkModeChange uses for desktop mode, and leaves the listener registered.
            if (semDesktopModeState.getEnabled() == 4) {
                ModeConditionChecker.getLogger(checker).logError("Dex Mode off failed : onDesktopModeChanged");
                ModeConditionChecker.getRetryCounts(checker)[3]++;
            } else {
                ModeConditionChecker.getLogger(checker).info("Dex Mode off completed");
                ModeConditionChecker.getDesktopModeManager(checker).unregisterListener(ModeConditionChecker.getDesktopModeListener(checker));
            }
            // Null is passed because this listener is not a BroadcastReceiver, so nextModeChange
            // has nothing to unregister.
            ModeConditionChecker.advanceModeChange(checker, context, null);
        } catch (Exception e) {
            ModeConditionChecker.getLogger(checker).logException(e);
            ModeConditionChecker.getRetryCounts(checker)[3]++;
            ModeConditionChecker.advanceModeChange(checker, context, null);
        }
    }
}
