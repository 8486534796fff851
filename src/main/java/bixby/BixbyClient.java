package bixby;

import android.text.TextUtils;
import android.util.Log;

import app.fold.SharedLogHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The voice-assistant client of the app: FmmApplication creates the single instance at start and
 * registers one handler per assistant action name.
 */
public final class BixbyClient {

    public static final String TAG = "BixbyClient";

    public static BixbyClient instance;

    /** Action name to handler, in registration order. */
    public final Map<String, SharedLogHolder> actionHandlers = new LinkedHashMap<>();

    /** The instance FmmApplication created; calling it before that is a programming error. */
    public static BixbyClient getInstance() {
        BixbyClient client = instance;
        if (client == null) {
            throw new IllegalStateException("BixbyClient is not initialized.");
        }
        return client;
    }

    /** Registers the handler for one action; a later registration for the same action replaces it. */
    public static void addActionHandler(String actionName, SharedLogHolder handler) {
        if (TextUtils.isEmpty(actionName)) {
            throw new IllegalArgumentException("action name is null or empty.");
        }
        if (handler == null) {
            throw new IllegalArgumentException("action handler is null.");
        }
        BixbyClient client = getInstance();
        synchronized (client.actionHandlers) {
            client.actionHandlers.put(actionName, handler);
        }
        Log.i(TAG, "addActionHandler: " + actionName);
    }
}
