/*
 * Resolves whether messaging auto-init is enabled, and separately serves as the response callback
 * of a reactivation lock request; the constructor used picks the role, and the five fields hold
 * different things in each. For auto-init, isEnabled runs initialize once, which reads a stored
 * flag from SharedPreferences or manifest meta-data. If neither source has the flag, initialize
 * subscribes an EventHandler to the event bus, and isEnabled falls back to the app's
 * CollectionSettings. For the lock request, onValue Base64-decodes the server response and passes
 * it to the reactive service manager's sessionAccept. It then enqueues a SessionCompleteRequest
 * with a JSON body on the OperationManager.
 */
package app.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.google.firebase.messaging.FirebaseMessaging;
import com.samsung.android.service.reactive.ReactiveServiceManager;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import activation.NmsAuthManager;
import activation.ReactivationLockWorker;
import activation.SessionCompleteRequest;
import components.EventBus;
import app.dm.ActivationSession;
import events.EventSubscriber;
import app.http.OperationManager;
import app.http.ValueCallback;
import app.location.MiscUtils;
import platform.AppInstance;
import settings.CollectionSettings;
import app.fmm.ui.TaggedDelegate;
import com.samsung.android.fmm.common.util.FmmLogger;

public final class MessagingAutoInitHandler implements ValueCallback {
    /**
     * The ReactivationLockWorker in the callback role, or the FirebaseMessaging instance in the
     * auto-init role.
     */
    public final Object owner;
    /**
     * The server base URL in the callback role, or the EventSubscriber in the auto-init role.
     */
    public final Object dependency;
    /**
     * In the auto-init role, a once-only guard that starts false and is set by initialize.
     */
    public boolean initialized;
    /**
     * The device address string in the callback role, or the subscribed EventHandler in the
     * auto-init role.
     */
    public Object deviceAddress;
    /**
     * The OperationManager in the callback role, or the Boolean read by readAutoInitFlag in the
     * auto-init role.
     */
    public Object cachedAutoInit;

    // Used as the response callback of the reactivation lock request.
    public MessagingAutoInitHandler(ReactivationLockWorker owner, String dependency, boolean initialized, String deviceAddress, OperationManager cachedAutoInit) {
        this.owner = owner;
        this.dependency = dependency;
        this.initialized = initialized;
        this.deviceAddress = deviceAddress;
        this.cachedAutoInit = cachedAutoInit;
    }

    // Used to resolve the messaging auto-init setting.
    public MessagingAutoInitHandler(FirebaseMessaging owner, EventSubscriber dependency) {
        this.owner = owner;
        this.dependency = dependency;
    }

    /**
     * Synchronized with isEnabled, so the flag lookup and any subscription happen at most once per
     * instance.
     */
    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        if ((cachedAutoInit = readAutoInitFlag()) == null) {
            EventHandler builder = new EventHandler(2);
            // The handler is kept in deviceAddress, so the object holds a reference to what it
            // subscribed.
            deviceAddress = builder;
            // This cast requires the EventSubscriber given to the constructor to be an EventBus.
            EventBus registrar = (EventBus) (EventSubscriber) this.dependency;
            registrar.subscribe(registrar.defaultExecutor, builder);
        }
        initialized = true;
    }

    public synchronized boolean isEnabled() {
        initialize();
        Boolean cached = (Boolean) this.cachedAutoInit;
        boolean booleanValue;
        if (cached != null) {
            booleanValue = cached;
        } else {
            // No stored flag, so the value comes from the app's CollectionSettings, whose enabled
            // field is read under that object's own lock.
            AppInstance app = ((FirebaseMessaging) owner).a;
            app.ensureActive();
            CollectionSettings lock;
            CollectionSettings state = lock = (CollectionSettings) app.configStorage.get();
            synchronized (lock) {
                booleanValue = state.enabled;
            }
        }
        return booleanValue;
    }

    public Boolean readAutoInitFlag() {
        AppInstance app = ((FirebaseMessaging) this.owner).a;
        app.ensureActive();
        Context context = app.applicationContext;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        // SharedPreferences take precedence over manifest meta-data; the default false is never
        // used, because contains was checked first.
        if (sharedPreferences.contains("auto_init")) {
            return sharedPreferences.getBoolean("auto_init", false);
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Without GET_META_DATA, metaData would be null.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null && metaData.containsKey("firebase_messaging_auto_init_enabled")) {
                        return applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // ignored
        }
        // Null means no source sets the flag, which makes initialize subscribe a handler.
        return null;
    }

    @Override
    public void onValue(Object value) {
        String response = (String) value;
        ReactivationLockWorker worker = (ReactivationLockWorker) this.owner;
        // A null response ends the request with result 1475, and sessionAccept is not called.
        if (response == null) {
            ((FmmLogger) ((NmsAuthManager) worker.session.command).managerRef)
                    .warn("[ReActivationLockQueue] http step1Bytes is null");
            worker.sendResult(1475);
        } else {
            FmmLogger logger = (FmmLogger) ((NmsAuthManager) worker.session.command).managerRef;
            // Flag 2 is Base64.NO_WRAP; the response is decoded once here for the debug log and
            // again for sessionAccept.
            byte[] decoded = Base64.decode(response, 2);
            Charset charset = StandardCharsets.UTF_8;
            logger.debug("ReactivationLock onResponse : ".concat(new String(decoded, charset)));
            ActivationSession session = worker.session;
            byte[] accepted = ((ReactiveServiceManager) session.serviceManager).sessionAccept(Base64.decode(response, 2));
            NmsAuthManager nms = (NmsAuthManager) session.command;
            // A null from sessionAccept also ends with result 1475, and the manager's error code
            // is logged.
            if (accepted == null) {
                ((FmmLogger) nms.managerRef)
                        .warn("[ReActivationLockQueue] step2Bytes is null && rsm.sessionAccept() returns null : Error Code "
                        + ((ReactiveServiceManager) session.serviceManager).getErrorCode());
                worker.sendResult(1475);
            } else {
                // The request URL is the base URL in dependency followed by "/getcmddata".
                String url = MiscUtils.appendTwoStrings(new StringBuilder(), (String) dependency, "/getcmddata");
                // In this role, initialized selects the off command (value2) when true and the on
                // command (value3) when false.
                byte[] commandType = initialized ? worker.value2 : worker.value3;
                JSONObject root = new JSONObject();
                JSONObject clientData = new JSONObject();
                // If a put fails, the exception is logged and the request is still enqueued with
                // whatever fields were set.
                try {
                    clientData.put("deviceAddress", (String) deviceAddress);
                    clientData.put("data", Base64.encodeToString(accepted, 2));
                    clientData.put("commandType", Base64.encodeToString(commandType, 2));
                    root.put("ClientDataVO", clientData);
                } catch (JSONException ex) {
                    ((FmmLogger) nms.managerRef).logException(ex);
                }
                // Both listeners wrap this handler, so the request's success and error outcomes
                // come back to it.
                AttestationConstants successListener = new AttestationConstants(5, this);
                TaggedDelegate errorListener = new TaggedDelegate(8, this);
                ReactivationLockWorker worker1 = (ReactivationLockWorker) this.owner;
                SessionCompleteRequest request = new SessionCompleteRequest(worker1, url, root, successListener, errorListener);
                ((OperationManager) this.cachedAutoInit).enqueue(request);
            }
        }
    }
}
