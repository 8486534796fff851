/*
 * Runnable that carries one deferred action, chosen by kind, with an untyped payload, a target and
 * a timestamp. Kind 0 logs a marker on a Request, kind 1 applies consent from a Bundle, and every
 * other kind records a screen view and queues follow-up work on the service client. Callers must
 * pair kind with matching payload and target types, because run casts them unchecked and a
 * mismatch throws ClassCastException.
 */
package app.http;

import android.os.Bundle;
import android.text.TextUtils;

import app.model.ActivityInfo;
import app.model.ScreenTracker;
import app.model.DiagnosticLog;
import app.model.ServiceClient;
import app.model.ServiceHub;
import app.model.ConsentManager;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object target;
    public final long timestamp;

    public DispatchTask(Object payload, Object target, long timestamp, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        this.timestamp = timestamp;
    }

    /**
     * Fixes kind to 1, so run takes the consent branch with the manager as target and the bundle
     * as payload.
     */
    public DispatchTask(ConsentManager consentManager, Bundle bundle, long timestamp) {
        this.kind = 1;
        this.target = consentManager;
        this.payload = bundle;
        this.timestamp = timestamp;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Request jsonRequest = (Request) this.payload;
                jsonRequest.markerLog.add((String) this.target, this.timestamp);
                // The marker is added before the log is finished, so it is included in the log
                // that is closed with the request's text.
                jsonRequest.markerLog.finish(jsonRequest.toString());
                return;
            case 1:
                ConsentManager consentManager = (ConsentManager) this.target;
                // Consent from the bundle is applied only when the host has no app id; otherwise
                // it is skipped and an info line is logged.
                if (TextUtils.isEmpty(((ServiceHub) consentManager.host).appIdentity().getGoogleAppId())) {
                    consentManager.applyConsent((Bundle) this.payload, 0, this.timestamp);
                    return;
                } else {
                    DiagnosticLog log = ((ServiceHub) consentManager.host).log;
                    ServiceHub.checkInitialized(log);
                    log.info.log("Using developer consent only; google app id found");
                    return;
                }
            default:
                ActivityInfo screen = (ActivityInfo) this.target;
                long j2 = this.timestamp;
                ScreenTracker tracker = (ScreenTracker) this.payload;
                tracker.recordScreen(screen, false, j2);
                tracker.pendingScreen = null;
                ServiceClient client = ((ServiceHub) tracker.host).serviceClient();
                // Both checks run before runOrQueue, so a call from the wrong thread or before
                // initialization fails without queuing anything.
                client.checkOnWorkerThread();
                client.checkInitialized();
                client.runOrQueue(new ReservedSettingConsumer(client, 17, null));
                return;
        }
    }
}
