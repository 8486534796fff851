// Stand-in for firebase-messaging's FirebaseMessaging (not served here): the messaging instance of the
// app, with the internal members (R8 names) that the merged push code reaches.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.receiver.MessagingAutoInitHandler;
import components.EventBus;
import platform.AppInstance;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private static ScheduledExecutorService syncExecutor;

    /** The app this instance belongs to. */
    public final AppInstance a;
    /** The application context. */
    public final Context b;
    /** The auto-init setting. */
    public final MessagingAutoInitHandler e_2;
    /** Runs the token tasks. */
    public final Executor f;

    FirebaseMessaging(Context context) {
        this.b = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.a = new AppInstance(this.b);
        this.e_2 = new MessagingAutoInitHandler(this, new EventBus());
        this.f = Executors.newSingleThreadExecutor();
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(ActivityThread.currentApplication());
        }
        return instance;
    }

    /** The token stored for this app, or null when it has none. */
    public String f() {
        return this.b.getSharedPreferences("com.google.firebase.messaging", 0).getString("token", null);
    }

    /** Starts fetching a token when the app has none yet. */
    public void i() {
        if (f() == null) {
            this.f.execute(() -> {
                SharedPreferences preferences = this.b.getSharedPreferences("com.google.firebase.messaging", 0);
                if (preferences.getString("token", null) == null) {
                    preferences.edit().putString("token", java.util.UUID.randomUUID().toString()).apply();
                }
            });
        }
    }

    /** Runs a sync task after the given delay in seconds. */
    public static void b(Runnable task, long delaySeconds) {
        synchronized (FirebaseMessaging.class) {
            if (syncExecutor == null) {
                syncExecutor = Executors.newSingleThreadScheduledExecutor();
            }
            syncExecutor.schedule(task, delaySeconds, TimeUnit.SECONDS);
        }
    }
}
