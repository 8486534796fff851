package com.samsung.android.fme.walk;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import app.location.LocationListener;
import app.location.task.FindTaskExecutor;
import app.location.task.FindTaskFactory;

import com.samsung.android.fmm.common.util.FmmLogger;

/**
 * Walking mode (a pet walk): FmmEventReceiver starts it with com.samsung.android.fmm.petwalk.requestLocationUpdate
 * and the requester's extras. Each request runs one of the app's own location requests (TrackMyMobileRequest) and
 * sends the fix to the requester's package (targetPackage), as the app answers its other external location requests:
 * result, errorCode (1000 found, 1001 none) and the location.
 */
public class WalkingModeService extends Service {
    public final FmmLogger log = new FmmLogger("WalkingModeService");

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !"com.samsung.android.fmm.petwalk.requestLocationUpdate".equals(intent.getAction())) {
            log.logError("Unknown request");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        log.info("requestLocationUpdate : " + extras.getString("targetPackage"));
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationResult(Location location, boolean success) {
                sendResult(extras, location);
                stopSelf(startId);
            }
        };
        FindTaskExecutor.getInstance().executeTask(FindTaskFactory.createTask(5, getApplicationContext(), listener));
        return START_NOT_STICKY;
    }

    public final void sendResult(Bundle extras, Location location) {
        try {
            log.info("sendResult : " + (location != null) + " , " + extras.getString("targetPackage"));
            if (TextUtils.isEmpty(extras.getString("targetPackage"))) {
                log.logError("Requestor pkg not exist, Cant send result intent");
                return;
            }
            Intent intent = new Intent("com.samsung.android.oneconnect.action.SEND_PETWALK_LOCATION_RESULT");
            intent.setPackage(extras.getString("targetPackage"));
            intent.putExtra("result", location != null);
            intent.putExtra("errorCode", location != null ? 1000 : 1001);
            if (location != null) {
                intent.putExtra("location", location);
            }
            sendBroadcast(intent);
        } catch (Exception e) {
            log.logException(e);
        }
    }
}
