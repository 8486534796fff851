/*
 * Broadcast receiver that waits for the outcome of an offline finding change and passes it to an
 * OperationResultHandler. Mode 0 listens for device register, unregister or main-service-stop
 * actions, and it unregisters itself after handling one. Any other mode listens for key-pair
 * register, unregister or main-service-stop actions, and it calls FmeSessionHolder.release
 * afterwards. Both modes copy the result flag and resultCode from the intent into handleResult.
 */
package com.samsung.android.fme.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DebugLogger;
import app.receiver.FmeSessionHolder;

public final class OperationResultReceiver extends BroadcastReceiver {
    public final FmeSessionHolder session;
    public final OperationResultHandler callback;
    public final int mode;

    public OperationResultReceiver(FmeSessionHolder fmeSessionHolder, OperationResultHandler operationResultHandler, int mode) {
        this.mode = mode;
        this.session = fmeSessionHolder;
        this.callback = operationResultHandler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0:
                FmeSessionHolder fmeSessionHolder = this.session;
                // Null or action-less intents return before the try, so the receiver stays
                // registered for a later broadcast.
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    ((DebugLogger) fmeSessionHolder.logger).logError("Intent is null");
                    return;
                }
                if (TextUtils.equals(intent.getAction(), "com.samsung.android.fme.FME_DVCE_REG_RESULT") || TextUtils.equals(intent.getAction(), "com.samsung.android.fme.FME_DVCE_UNREG_RESULT") || TextUtils.equals(intent.getAction(), "com.samsung.android.fme.FME_MAIN_SERVICE_STOP_ACTION")) {
                    try {
                        ((DebugLogger) fmeSessionHolder.logger).debug("action : " + intent.getAction());
                        boolean booleanExtra = intent.getBooleanExtra("result", false);
                        // A broadcast without result counts as a failure, and one without
                        // resultCode reports 4.
                        int intExtra = intent.getIntExtra("resultCode", 4);
                        ((DebugLogger) fmeSessionHolder.logger).debug("Offline option changed : " + booleanExtra);
                        // resultCode goes into the bundle even on success, although the handler
                        // reads it only on failure.
                        Bundle bundle = new Bundle();
                        bundle.putInt("resultCode", intExtra);
                        this.callback.handleResult(booleanExtra, bundle);
                        return;
                    } catch (Exception e10) {
                        ((DebugLogger) fmeSessionHolder.logger).logException(e10);
                        return;
                    } finally {
                        // Runs on success, error or exception alike, so the receiver is removed
                        // after the first matching action.
                        context.unregisterReceiver(this);
                    }
                } else {
                    // Unmatched actions leave the receiver registered.
                    return;
                }
            default:
                FmeSessionHolder fmeSessionHolder2 = this.session;
                // Same null check as mode 0. These early returns skip the release in finally.
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    ((DebugLogger) fmeSessionHolder2.logger).logError("Intent is null");
                    return;
                }
                if (TextUtils.equals(intent.getAction(), "com.samsung.android.fme.DVCE_REG_KEYPAIR_RESULT") || TextUtils.equals(intent.getAction(), "com.samsung.android.fme.DVCE_UNREG_KEYPAIR_RESULT") || TextUtils.equals(intent.getAction(), "com.samsung.android.fme.FME_MAIN_SERVICE_STOP_ACTION")) {
                    try {
                        ((DebugLogger) fmeSessionHolder2.logger).debug("action : " + intent.getAction());
                        boolean booleanExtra2 = intent.getBooleanExtra("result", false);
                        int intExtra2 = intent.getIntExtra("resultCode", 4);
                        ((DebugLogger) fmeSessionHolder2.logger).debug("e2e option result : " + booleanExtra2);
                        Bundle bundle2 = new Bundle();
                        // Unlike mode 0, success sends an empty bundle. Failure carries
                        // resultCode, which defaults to 4 when absent.
                        if (!booleanExtra2) {
                            bundle2.putInt("resultCode", intExtra2);
                        }
                        this.callback.handleResult(booleanExtra2, bundle2);
                        return;
                    } catch (Exception e11) {
                        ((DebugLogger) fmeSessionHolder2.logger).logException(e11);
                        return;
                    } finally {
                        // Release runs for every matching action, including when handleResult
                        // throws. This mode never unregisters the receiver.
                        FmeSessionHolder.release(fmeSessionHolder2);
                    }
                } else {
                    return;
                }
        }
    }
}
