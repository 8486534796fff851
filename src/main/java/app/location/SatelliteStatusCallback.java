/*
 * Watches satellite signal reports and tells the owner's ResultListener when satellite reception
 * is usable. A satellite counts only when its carrier-to-noise density is above 0 dB-Hz. Once a
 * single report has 5 or more such satellites, satelliteReady is set, and from then on every later
 * report is ignored. For example, reports with 4 and then 6 counted satellites leave
 * lastSatelliteCount at 6 and the flag set.
 */
package app.location;

import android.location.GnssStatus;

import java.util.ArrayList;
import java.util.List;

public final class SatelliteStatusCallback extends GnssStatus.Callback {

    public final LocationProvider owner;

    public SatelliteStatusCallback(LocationProvider owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus status) {
        super.onSatelliteStatusChanged(status);
        int satelliteCount = status.getSatelliteCount();
        List<Float> arrayList = new ArrayList<>();
        for (int i = 0; i < satelliteCount; i++) {
            if (status.getCn0DbHz(i) > 0.0f) {
                arrayList.add(status.getCn0DbHz(i));
            }
        }
        ResultListener baseBleConnection = owner.listener;
        // After readiness is set, neither the log nor lastSatelliteCount changes again.
        if (!baseBleConnection.satelliteReady) {
            baseBleConnection.logger.info("onSatelliteStatusChanged : " + arrayList.size());
            if (arrayList.size() >= 5) {
                baseBleConnection.satelliteReady = true;
            }
            baseBleConnection.lastSatelliteCount = arrayList.size();
        }
    }
}
