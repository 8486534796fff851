/*
 * Keeps a SlidingTab's background state and grabbed state in step with focus: gaining focus sets
 * both to 1, and losing it sets both to 0.
 */
package app.ring;

import android.util.Log;
import android.view.View;

import com.sec.dsm.system.task.SlidingTab;

public final class SlidingTabFocusListener implements View.OnFocusChangeListener {
    public final SlidingTab slidingTab;

    public SlidingTabFocusListener(SlidingTab slidingTab) {
        this.slidingTab = slidingTab;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        SlidingTab slidingTab = this.slidingTab;
        if (hasFocus) {
            Log.d("AlertSlidingTab", "setOnFocusChangeListener hasFocus STATE_ACTIVE");
            slidingTab.tabBackground.setState(1);
            slidingTab.setGrabbedState(1);
        } else {
            slidingTab.tabBackground.setState(0);
            slidingTab.setGrabbedState(0);
        }
    }
}
