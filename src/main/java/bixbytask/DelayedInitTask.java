package bixbytask;

import android.util.Log;

import bixby.BixbyClient;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Scheduled by FmmApplication 3 s after start, once the capsule provider's wait lock is released:
 * by then the app has registered its assistant actions, and the task reports which ones the
 * client holds (none registered is an error of the app's start).
 */
public final class DelayedInitTask extends TimerTask {

    @Override
    public void run() {
        BixbyClient client = BixbyClient.instance;
        if (client == null) {
            Log.e(BixbyClient.TAG, "delayed init: client not initialized");
            return;
        }
        List<String> actions;
        synchronized (client.actionHandlers) {
            actions = new ArrayList<>(client.actionHandlers.keySet());
        }
        if (actions.isEmpty()) {
            Log.e(BixbyClient.TAG, "delayed init: no action handler registered");
        } else {
            Log.i(BixbyClient.TAG, "delayed init: action handlers " + actions);
        }
    }
}
