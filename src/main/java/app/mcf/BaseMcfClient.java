/*
 * Base for clients that reach a bound service by posting Message objects through a Command proxy.
 * sendMessage is the only path out: it stamps each message, adds a version code to the bundle and
 * returns the service's integer result. It returns -1 when no service is set or the call fails.
 * Subclasses keep scans, advertisements and ranging sessions in concurrent maps keyed per request,
 * and both shown subclasses clear service on close, after which every send returns -1.
 */
package app.mcf;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import app.fmm.ui.TaggedDelegate;
import app.location.CallbackDispatcher;
import mcf.RangingKey;
import mcf.support.McfFeatureChecker;
import mcf.support.McfLogger;
import ranging.RangingCallbackStub;

import com.samsung.android.fmm.common.util.EnumNameUtil;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseMcfClient {

    /**
     * ShutdownPredicate reads this dispatcher's target back as a BaseMcfClient so it can query the
     * service.
     */
    public final CallbackDispatcher callbackHolder = new CallbackDispatcher(14, this);

    public final Context context;

    // The MCF service; cleared when the client is closed
    public Command service;

    public final TaggedDelegate settings;

    public final String tag;

    // Active scans
    public final ConcurrentHashMap<Object, Object> scanRequests;

    // Active advertisements
    public final ConcurrentHashMap<Object, Object> advertisements;

    // Active ranging sessions
    public final ConcurrentHashMap<RangingKey, RangingCallbackStub> rangingSessions;

    public BaseMcfClient(Context context, Command service, TaggedDelegate clientSettings) {
        this.context = context;
        this.service = service;
        this.settings = clientSettings;
        Locale locale = Locale.US;
        // Log tag, for example "17_BleMcfClient" for that subclass.
        tag = "17_".concat(getClass().getSimpleName());
        scanRequests = new ConcurrentHashMap<>();
        advertisements = new ConcurrentHashMap<>();
        rangingSessions = new ConcurrentHashMap<>();
    }

    /**
     * Sends a message to the MCF service.
     *
     * @param what message code
     * @param tag  value for arg2; -999 leaves it unset
     * @param data extra data; may be null
     */
    public final int sendMessage(int what, int tag, Bundle data) {
        if (service == null) {
            McfLogger.logWarning(this.tag, "sendMessage", "Service is invalid");
            return -1;
        }

        Message msg = Message.obtain();
        msg.what = what;
        // arg1 is always 17, the same id that describe prints in hex.
        msg.arg1 = 17;
        if (tag != -999) {
            msg.arg2 = tag;
        }

        // A caller's bundle is changed in place: verCode is added to it, not to a copy.
        if (data == null) {
            data = new Bundle();
        }
        data.putInt("verCode", 1002039);

        msg.obj = data;

        int code;
        try {
            code = ((McfServiceProxy) service).transact(msg);
        } catch (RemoteException | NullPointerException e) {
            // Remote failures and null pointers both map to -1, the same code returned for a
            // missing service.
            code = -1;
            McfLogger.logError(this.tag, "sendMessage", EnumNameUtil.builderOf("[ ", what, " ] ").append(e.getMessage()).toString());
        }

        return code;
    }

    /**
     * Stops the ranging session registered for the given key.
     */
    public final boolean stopRanging(RangingKey rangingKey) {
        if (!McfFeatureChecker.supportUWBRanging("stopUWBRanging")) {
            return false;
        }

        RangingCallbackStub rangingSession = rangingSessions.get(rangingKey);
        if (rangingSession == null) {
            McfLogger.logWarning(tag, "stopUWBRanging", "Ignore - not started");
            return false;
        }

        McfLogger.logInfo(tag, "stopUWBRanging", "");

        // The session is removed before the stop request, so it is gone locally even if the send
        // fails and the method returns false.
        rangingSessions.remove(rangingKey);

        Bundle data = new Bundle();
        data.putInt("serviceID", rangingSession.serviceId);
        data.putBinder("rangingCallback", rangingSession);

        int ret = sendMessage(214, -999, data);
        return ret == 0;
    }

    public final String describe(final String callback) {
        Locale locale = Locale.US;
        return getClass().getSimpleName() + " [#0x" + Integer.toHexString(17) + ", " + callback + "]";
    }
}
