package app.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.sec.dsm.system.task.SlidingTab;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A small dispatcher whose role is fixed by the constructor (kind):
 * 4 the sliding-tab listener of the ring screen (owner: MyMobileRingLayout),
 * 12 the scan side of the MCF BLE client (owner: BleMcfClient),
 * 20 a listener of the offline-finding dialog (owner: ElveVioDialog),
 * 23 the collector of setting-status keys for the analytics status log,
 * 27 a location-request callback around a ResultHolder (owner),
 * 30 the main-thread executor that delivers HTTP results (owner: the Handler),
 * 31 the parameters of a push notification message (data: the message Bundle).
 */
public class MultiDispatcher implements SlidingTab.OnTriggerListener, Executor, com.android.volley.Response.Listener<Object> {
    public static final FmmLogger LOG = new FmmLogger("MultiDispatcher");
    // The shared-preferences file whose keys the status log reports.
    public static final String STATUS_PREF = "fmm.setting.status.log";

    public final int kind;
    public final Object owner;
    // Kind 31: the message Bundle.
    public Object data;
    // Kind 23: preference file name -> keys to report.
    public Object statusMap;

    public MultiDispatcher(int kind) {
        this(kind, null);
    }

    public MultiDispatcher(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        if (kind == 23) {
            this.statusMap = new HashMap();
        }
    }

    public MultiDispatcher(Handler handler) {
        this(30, handler);
    }

    public MultiDispatcher(Bundle data) {
        this(31, null);
        this.data = new Bundle(data);
    }

    // ----- kind 4: ring screen sliding tab -----

    @Override
    public void onGrabbedStateChange(View v, int grabbedState) {
        LOG.debug("onGrabbedStateChange : " + grabbedState);
    }

    /** Sliding the tab past its target closes the ring screen, which stops the ring. */
    @Override
    public void onTrigger(View v, int whichHandle) {
        LOG.debug("onTrigger : " + whichHandle);
        if (this.owner instanceof View) {
            Context context = ((View) this.owner).getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    // ----- kind 20: replies of the offline-finding dialog's privacy-portal requests -----

    /**
     * The replies of the dialog's privacy-portal requests go to the dialog's reader in AttestationConstants: the
     * consent config (pendingState 1) leads to the notice request, the notice list (pendingState 2) to its PN URL.
     */
    @Override
    public void onResponse(Object response) {
        new AttestationConstants(this.kind, this.owner).onValue(response);
    }

    // ----- kind 12: MCF scan -----

    /** Forgets the scan session of key; the MCF service ends a scan whose callback is gone. */
    public void stopScan(Object key) {
        if (this.owner instanceof app.mcf.BleMcfClient) {
            Object session = ((app.mcf.BleMcfClient) this.owner).deviceSessions.remove(key);
            if (session == null) {
                LOG.debug("stopScan : Ignore - not started");
            }
        }
    }

    // ----- kind 23: setting status log -----

    public void recordSettingStatus(String key) {
        HashMap map = (HashMap) this.statusMap;
        Set keys = (Set) map.get(STATUS_PREF);
        if (keys == null) {
            keys = new HashSet();
            map.put(STATUS_PREF, keys);
        }
        keys.add(key);
    }

    // ----- kind 30: result delivery on the owner's Handler -----

    @Override
    public void execute(Runnable command) {
        ((Handler) this.owner).post(command);
    }

    // ----- library branch: provider -----

    public Object get() {
        return this.owner;
    }

    // ----- kind 31: push notification parameters -----

    /** The key without its "gcm.n." prefix, as shown in log messages. */
    public static String userFriendlyKey(String key) {
        return key.startsWith("gcm.n.") ? key.substring(6) : key;
    }

    /** The value under key, also looked up under the long "gcm.notification." form. */
    public String getRawValue(String key) {
        Bundle bundle = (Bundle) this.data;
        if (bundle == null) {
            return null;
        }
        if (!bundle.containsKey(key) && key.startsWith("gcm.n.")) {
            String longKey = "gcm.notification." + key.substring(6);
            if (bundle.containsKey(longKey)) {
                key = longKey;
            }
        }
        return bundle.getString(key);
    }

    public boolean getBoolean(String key) {
        String value = getRawValue(key);
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    public Integer getInteger(String key) {
        String value = getRawValue(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Integer.valueOf(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            Log.w("NotificationParams", "Couldn't parse value of " + userFriendlyKey(key) + "(" + value + ") into an int");
            return null;
        }
    }

    public JSONArray getJSONArray(String key) {
        String value = getRawValue(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new JSONArray(value);
        } catch (JSONException e) {
            Log.w("NotificationParams", "Malformed JSON for key " + userFriendlyKey(key) + ": " + value + ", falling back to default");
            return null;
        }
    }

    /**
     * The text of key: the plain value when present, else the app string named by key + "_loc_key"
     * formatted with the arguments of key + "_loc_args"; null when neither gives a text.
     */
    public String getLocalizedString(Resources resources, String packageName, String key) {
        String value = getRawValue(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        String locKey = getRawValue(key + "_loc_key");
        if (TextUtils.isEmpty(locKey)) {
            return null;
        }
        int id = resources.getIdentifier(locKey, "string", packageName);
        if (id == 0) {
            Log.w("NotificationParams", userFriendlyKey(key + "_loc_key") + " resource not found: " + locKey);
            return null;
        }
        JSONArray args = getJSONArray(key + "_loc_args");
        if (args == null) {
            return resources.getString(id);
        }
        Object[] formatArgs = new Object[args.length()];
        for (int i = 0; i < formatArgs.length; i++) {
            formatArgs[i] = args.opt(i);
        }
        try {
            return resources.getString(id, formatArgs);
        } catch (java.util.MissingFormatArgumentException e) {
            Log.w("NotificationParams", "Missing format argument for " + userFriendlyKey(key) + ": " + args);
            return null;
        }
    }

    /** The analytics keys of the message ("google.c.a." and "from"). */
    public Bundle getAnalyticsData() {
        Bundle bundle = (Bundle) this.data;
        Bundle result = new Bundle();
        if (bundle == null) {
            return result;
        }
        for (String key : bundle.keySet()) {
            if (key.startsWith("google.c.a.") || key.equals("from")) {
                result.putString(key, bundle.getString(key));
            }
        }
        return result;
    }
}
