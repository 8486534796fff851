/*
 * A Service that stops itself at once: onBind returns null, so binding is refused, and onCreate
 * and each start command call stopSelf. Returning START_NOT_STICKY means the system does not
 * recreate the service after killing it unless new starts are pending.
 */
package com.samsung.android.fmm.application;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.fmm.common.util.FmmLogger;

public class UserpppService extends Service {
  public final FmmLogger log = new FmmLogger("UserpppService");

  @Override
  public final IBinder onBind(final Intent intent) {
    return null;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    log.debug("Not supports remote unlock service");
    stopSelf();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    log.debug("UserpppService onDestroy");
  }

  @Override
  public final int onStartCommand(final Intent intent, final int flags, final int startId) {
    log.verbose("onStartCommand.");
    stopSelf();
    return START_NOT_STICKY;
  }
}
