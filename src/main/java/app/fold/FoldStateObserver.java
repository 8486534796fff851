/*
 * Fold-state listener that closes the ring activity and marks a restart in two cases. The first is
 * when the device goes from unfolded to folded. The second is when it unfolds after the first
 * event while the activity is not already finishing. firstEvent suppresses the unfold rule on the
 * initial callback, and wasFolded is updated after every event.
 */
package app.fold;

import com.samsung.android.fmm.operation.mobile.DSMRingMyMobile;
import com.samsung.android.view.SemWindowManager;

public final class FoldStateObserver implements SemWindowManager.FoldStateListener {

    public final DSMRingMyMobile activity;

    public boolean firstEvent;

    public FoldStateObserver(DSMRingMyMobile activity) {
        this.activity = activity;
        firstEvent = true;
    }

    @Override
    public void onFoldStateChanged(boolean folded) {
        activity.logger.debug("onFoldStateChanged : " + folded);
        if ((!activity.wasFolded && folded) || (!firstEvent && !folded && !activity.isFinishing())) {
            activity.restartRequested = true;
            activity.finish();
        }
        firstEvent = false;
        activity.wasFolded = folded;
    }

    @Override
    public void onTableModeChanged(boolean isTableMode) {
    }

}
