/*
 * Filters incoming Messages so that only data whose FMM_EVENT_ACTION is "fmmOperation" and whose
 * "action" string is non-empty reaches the subclass's handleAction, together with the full data
 * Bundle.
 */
package com.samsung.android.fme.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public abstract class ActionMessageHandler implements Handler.Callback {
    // Returns true when the message carries no fmmOperation action to handle.
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        String action = null;
        if (message.getData() != null && !TextUtils.isEmpty(message.getData().getString("FMM_EVENT_ACTION"))) {
            String eventAction = message.getData().getString("FMM_EVENT_ACTION");
            if (eventAction != null && eventAction.equals("fmmOperation")) {
                action = message.getData().getString("action");
            }
        }
        if (TextUtils.isEmpty(action)) {
            return true;
        }
        handleAction(action, message.getData());
        // Under Handler.Callback, returning false lets the owning Handler's own handleMessage run
        // as well once handleAction returns.
        return false;
    }

    public abstract void handleAction(String action, Bundle bundle);
}
