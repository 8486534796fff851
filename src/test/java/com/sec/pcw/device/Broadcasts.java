package com.sec.pcw.device;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Broadcasts in the push client's and the executor's tests: send one to the declared receivers, find one the app sent. */
public final class Broadcasts {

    private Broadcasts() {
    }

    /** Sends the broadcast and runs the main looper, so that the declared receivers take it. */
    public static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last broadcast sent with this action, or null. */
    public static Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found = i;
        }
        return found;
    }

    /** Waits up to 10 s, running the main looper (threads send broadcasts through it), for a broadcast with this action. */
    public static Intent awaitBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 200 && lastBroadcast(action) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return lastBroadcast(action);
    }
}
