/*
 * Long-pressing the start button logs cached search info, but only while no search is running,
 * which is when the button reads "Start". It builds a request with zero for both numeric fields,
 * sends it to the activity's support service through getUtsInfo, and logs the service result and
 * then the request object.
 */
package com.samsung.android.fme.uta;

import android.text.TextUtils;
import android.view.View;

import com.samsung.android.fme.plugin.UtsVO;
import com.samsung.android.fmm.common.util.FmmLogger;

public final class CachedResultLongClickListener implements View.OnLongClickListener {
    public final UnknownTagMonitoringActivity activity;

    public CachedResultLongClickListener(UnknownTagMonitoringActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        UnknownTagMonitoringActivity instance = this.activity;
        // The button label is the search state. "Searching..." means a search is running, so long
        // presses made during a search do nothing.
        if (TextUtils.equals(instance.startButton.getText(), "Start")) {
            FmmLogger logger = instance.logger;

            try {
                if (instance.supportService != null) {
                    UtsVO vo = new UtsVO("myApp", "myLocation", 0, 0);
                    logger.debug("getCachedResult : " + instance.supportService.getUtsInfo(vo));
                    logger.debug("getCachedResult : " + vo);
                }
            } catch (Exception e) {
                logger.logException(e);
            }
        }
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
