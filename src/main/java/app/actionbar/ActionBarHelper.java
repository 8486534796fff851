package app.actionbar;

import android.content.Context;

import org.json.JSONObject;

/**
 * Callback of an asynchronous tracker (chaser) request sent through TagHandler.sendTrackerRequest:
 * onStart before the request is queued, onResponse with the decrypted reply, resetState when the
 * request failed. The three static members belong to the log-sender library branch merged into
 * TagHandler (type 21); no job runs through them.
 */
public abstract class ActionBarHelper {

    public void onStart() {
    }

    public abstract void onResponse(JSONObject response);

    public void resetState() {
    }

    // library branch of TagHandler type 21 (log sender registration)
    public static boolean isKeySet(Context context, String key) {
        return context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE).contains(key);
    }

    public static void registerAppInfo(Context context, Object logSenderInfo) {
    }

    public static void registerDeviceInfo(Context context, Object logSenderInfo) {
    }
}
