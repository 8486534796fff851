/*
 * Turns a location result into message 1 for the simulation activity's handler, with each location
 * field stored as a string in the message Bundle.
 */
package fmm.operation;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import app.location.LocationListener;

public final class LocationResultListener implements LocationListener {
    public final LocationSimulationClickListener listener;

    public LocationResultListener(LocationSimulationClickListener locationSimulationClickListener) {
        listener = locationSimulationClickListener;
    }

    @Override
    public final void onLocationResult(Location location, boolean success) {
        LocationSimulationClickListener listener1 = listener;
        listener1.activity.logger.info("Location received : " + success + " , " + (location == null ? " empty " : location.toString()));
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        // The result key depends only on whether a location arrived; the success flag is only
        // logged. Values are String.valueOf text, so a latitude of 37.5 becomes "37.5" and the
        // time stays as raw milliseconds.
        if (location != null) {
            bundle.putString("lat", String.valueOf(location.getLatitude()));
            bundle.putString("lon", String.valueOf(location.getLongitude()));
            bundle.putString("acc", String.valueOf(location.getAccuracy()));
            bundle.putString("src", String.valueOf(location.getProvider()));
            bundle.putString("time", String.valueOf(location.getTime()));
            bundle.putString("result", "Success");
        } else {
            bundle.putString("result", "failed");
        }
        message.setData(bundle);
        listener1.activity.handler.sendMessage(message);
    }
}
