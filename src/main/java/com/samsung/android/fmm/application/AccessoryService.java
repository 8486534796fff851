/*
 * Bound service that hands clients a Messenger: onCreate wraps an IncomingHandler on the main
 * looper, and onBind returns that Messenger's binder, so each Message a client sends is handled on
 * the main thread.
 */
package com.samsung.android.fmm.application;

import messaging.IncomingHandler;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.samsung.android.fmm.common.util.FmmLogger;

public class AccessoryService extends Service {
    public static final FmmLogger logger = new FmmLogger("AccessoryService");
    public Messenger messenger;

    @Override
    public final void onCreate() {
        super.onCreate();
        logger.info("AccessoryService created.");
        // Created here because onCreate runs before onBind in the service lifecycle.
        messenger = new Messenger(new IncomingHandler(this, getMainLooper(), 4));
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public final void onDestroy() {
        logger.debug("Service destroyed");
        super.onDestroy();
    }

    @Override
    public final void unbindService(ServiceConnection con) {
        logger.debug("Service unbound");
        super.unbindService(con);
    }
}
