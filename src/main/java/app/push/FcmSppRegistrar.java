/*
 * Implements the two push-token transports behind MgRegistrar, chosen by the kind given at
 * construction: kind 0 drives Firebase Messaging, and any other kind talks to the SPP push service
 * through broadcasts. requestToken starts token retrieval asynchronously, either by attaching a
 * completion listener to a Firebase task or by registering a broadcast receiver for registration
 * changes before sending a request. requestRegistration then starts the app's FmmService with a
 * refresh action. The receiver field is used by both paths but holds a different type in each, and
 * clearReceiver releases it according to the same kind.
 */
package app.push;

import app.receiver.EventHandler;
import app.receiver.MessagingAutoInitHandler;
import app.receiver.MessagingTask;
import app.receiver.MultiplexListener;
import app.receiver.MultiplexReceiver;

import app.http.MainThreadExecutor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import app.compat.AppContextHolder;

import app.location.LocationPayloadBuilder;

import components.EventBus;
import events.EventSubscriber;

import threading.NamedThreadFactory;

import java.util.concurrent.Executors;

import tasks.CompletionListenerEntry;
import tasks.CompletionResult;
import tasks.DefaultExecutors;
import tasks.ResultHolder;

import account.AccountUtil;
import app.dm.DomainUtil;

public final class FcmSppRegistrar extends MgRegistrar {
    /**
     * Holds a MultiplexListener for kind 0, created lazily in requestToken, and a
     * MultiplexReceiver for other kinds, created in registerRegistrationReceiver; null means
     * nothing is held.
     */
    public Object receiver;
    /**
     * 0 selects the Firebase branch of every switch below; every other value selects the SPP
     * branch.
     */
    public final int kind;

    public FcmSppRegistrar(String logTag, int kind) {
        super(logTag);
        this.kind = kind;
    }

    /**
     * For kind 0 the listener was never registered with the context, so dropping the reference is
     * enough. Other kinds must unregister the broadcast receiver, and they do so under the same
     * instance lock that registerRegistrationReceiver takes, so registration and removal cannot
     * interleave.
     */
    @Override
    public final void clearReceiver(Context context) {
        switch (this.kind) {
            case 0:
                this.receiver = null;
                return;
            default:
                synchronized (this) {
                    MultiplexReceiver multiplexReceiver = (MultiplexReceiver) this.receiver;
                    if (multiplexReceiver != null) {
                        context.unregisterReceiver(multiplexReceiver);
                        this.receiver = null;
                    }
                }
                return;
        }
    }

    /**
     * Only kind 0 does anything; other kinds ignore the call. When it acts, it records the value
     * both in the library's shared preferences and in the handler's cached field, and it calls the
     * owner's i() only when enabling.
     */
    @Override
    public void setAutoInit(boolean enabled) {
        switch (this.kind) {
            case 0:
                FmmLogger accountLogger = AccountUtil.LOGGER;
                // Acts only when the CSC check fails and Firebase auto-init is currently off. If
                // it is already on, this call does nothing, even when enabled is false.
                if (!DomainUtil.isSupportedCsc()) {
                    if (!FirebaseMessaging.getInstance().e_2.isEnabled()) {
                        this.log.debug("FirebaseMessaging.setAutoInitEnabled : " + enabled);
                        MessagingAutoInitHandler messagingAutoInitHandler = FirebaseMessaging.getInstance().e_2;
                        // Every step runs while holding the handler's monitor, so the preference
                        // write and the cached value change together.
                        synchronized (messagingAutoInitHandler) {
                            messagingAutoInitHandler.initialize();
                            // A pending event handler on the bus is unsubscribed and cleared
                            // before the explicit value is written.
                            EventHandler deviceIdResolver = (EventHandler) messagingAutoInitHandler.deviceAddress;
                            if (deviceIdResolver != null) {
                                ((EventBus) ((EventSubscriber) messagingAutoInitHandler.dependency)).unsubscribe(deviceIdResolver);
                                messagingAutoInitHandler.deviceAddress = null;
                            }
                            AppContextHolder appHolder = ((FirebaseMessaging) messagingAutoInitHandler.owner).a;
                            appHolder.checkState();
                            SharedPreferences.Editor edit = appHolder.applicationContext.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).edit();
                            edit.putBoolean("auto_init", enabled);
                            // apply() commits the preference asynchronously without blocking the
                            // caller.
                            edit.apply();
                            if (enabled) {
                                ((FirebaseMessaging) messagingAutoInitHandler.owner).i();
                            }
                            messagingAutoInitHandler.cachedAutoInit = enabled;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Starts FmmService with FCM_TOKEN_REFRESH or SPP_TOKEN_REFRESH, depending on kind. Any
     * exception from startService is logged and swallowed, so callers get no signal that the start
     * failed.
     */
    @Override
    public final void requestRegistration(Context context) {
        switch (this.kind) {
            case 0:
                this.log.debug("FCM token refresh(getToken) done, notify FCM_TOKEN_REFRESH to start MG registration.");
                try {
                    Intent intent = new Intent("FCM_TOKEN_REFRESH");
                    intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                    context.startService(intent);
                    return;
                } catch (Exception e) {
                    this.log.logException(e);
                    return;
                }
            default:
                this.log.debug("requestRegistration : " + this.regId);
                try {
                    Intent intent2 = new Intent("SPP_TOKEN_REFRESH");
                    intent2.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                    context.startService(intent2);
                    return;
                } catch (Exception e2) {
                    this.log.logException(e2);
                    return;
                }
        }
    }

    /**
     * The token arrives asynchronously through the receiver set up here, never as a return value.
     */
    @Override
    public final void requestToken(Context context) {
        switch (this.kind) {
            case 0:
                try {
                    this.log.debug(" requestToken :" + this.regId);
                    FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                    messaging.getClass();
                    ResultHolder resultHolder = new ResultHolder();
                    // Mode 0 of MessagingTask runs on the instance's executor f, paired with the
                    // ResultHolder whose result gets the listener below.
                    MessagingTask messagingTask = new MessagingTask(messaging, resultHolder, 0);
                    messaging.f.execute(messagingTask);
                    CompletionResult task = resultHolder.result;
                    // The listener is created once and reused by later calls until clearReceiver
                    // drops it.
                    if (this.receiver == null) {
                        this.receiver = new MultiplexListener(this, 7, context);
                    }
                    MultiplexListener listener = (MultiplexListener) this.receiver;
                    task.getClass();
                    MainThreadExecutor mainExecutor = DefaultExecutors.MAIN_THREAD;
                    // Listener callbacks are dispatched through the main-thread executor.
                    CompletionListenerEntry entry = new CompletionListenerEntry(mainExecutor, listener);
                    task.listeners.add(entry);
                    task.flushIfComplete();
                    return;
                } catch (Exception e) {
                    this.log.logErrorWithException("requestToken", e);
                    return;
                }
            default:
                this.log.debug(" requestToken :" + this.regId);
                try {
                    // The receiver is registered before the broadcast is sent, so a
                    // registration-change broadcast answering this request is not missed.
                    registerRegistrationReceiver(context);
                    Intent intent = new Intent("com.sec.spp.action.SPP_REQUEST");
                    intent.setPackage("com.sec.spp.push");
                    // reqType 1 is sent for this token request and reqType 2 in unregister; the
                    // package name travels as userdata.
                    intent.putExtra("reqType", 1);
                    intent.putExtra("appId", "YOUR_SPP_APP_ID");
                    intent.putExtra("userdata", context.getPackageName());
                    intent.addFlags(32);
                    context.sendBroadcast(intent);
                    return;
                } catch (Exception e2) {
                    this.log.logException(e2);
                    return;
                }
        }
    }

    /**
     * For kind 0, auto-init is switched off through setAutoInit, subject to that method's own
     * conditions, and the token removal then runs off the caller's thread. For other kinds the
     * deregistration broadcast is sent only when the device has no account; with an account the
     * registration is kept and an error is logged.
     */
    @Override
    public final void unregister(Context context) {
        switch (this.kind) {
            case 0:
                try {
                    this.log.debug("unregister : " + this.regId);
                    setAutoInit(false);
                    FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                    if (messaging.f() == null) {
                        // When f() returns null no network task is started, and
                        // LocationPayloadBuilder.fromResult receives null instead.
                        LocationPayloadBuilder.fromResult(null);
                        return;
                    }
                    ResultHolder resultHolder = new ResultHolder();
                    // Each call creates its own single-thread executor with a named thread and
                    // submits mode 1 of MessagingTask to it.
                    Executors.newSingleThreadExecutor(new NamedThreadFactory("Firebase-Messaging-Network-Io")).execute(new MessagingTask(messaging, resultHolder, 1));
                    return;
                } catch (Exception e) {
                    this.log.logErrorWithException("unregister", e);
                    return;
                }
            default:
                this.log.debug("unregister : " + this.regId);
                try {
                    if (!DeviceUtil.hasSamsungAccount(context)) {
                        registerRegistrationReceiver(context);
                        Intent intent = new Intent("com.sec.spp.action.SPP_REQUEST");
                        intent.setPackage("com.sec.spp.push");
                        intent.putExtra("reqType", 2);
                        intent.putExtra("appId", "YOUR_SPP_APP_ID");
                        intent.addFlags(32);
                        context.sendBroadcast(intent);
                        return;
                    }
                    this.log.logError("If there is a Samsung account, Spp should keep reg-status");
                    return;
                } catch (Exception e2) {
                    this.log.logException(e2);
                    return;
                }
        }
    }

    /**
     * Being synchronized and guarded by the null check, repeated calls register at most one
     * receiver until clearReceiver releases it. On API level 31 and above, the overload taking a
     * flags argument is used.
     */
    public synchronized void registerRegistrationReceiver(Context context) {
        if (this.receiver == null) {
            this.receiver = new MultiplexReceiver(7, this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.sec.spp.RegistrationChangedAction");
            if (Build.VERSION.SDK_INT >= 31) {
                context.registerReceiver((MultiplexReceiver) this.receiver, intentFilter, 2);
            } else {
                context.registerReceiver((MultiplexReceiver) this.receiver, intentFilter);
            }
        }
    }
}
