/*
 * Messaging and ranging flavour of the client. It can open one messaging server at a time, and
 * that server's binder and delegate identify later responses and the close. It starts, confirms
 * and stops UWB ranging sessions, kept in rangingSessions by key. Each operation checks local
 * state first, builds a bundle and sends it through sendMessage; open and start roll local state
 * back when the send fails. closeResources stops all ranging, closes the server, unregisters the
 * callback and then drops the service.
 */
package app.mcf;

import ranging.ActionCallback;

import android.content.Context;
import android.os.Bundle;

import app.fmm.ui.TaggedDelegate;
import app.mcf.binder.CallbackStub;
import app.message.McfMessage;
import callbacks.MessageConfig;
import mcf.RangingKey;
import mcf.support.McfFeatureChecker;
import mcf.support.McfLogger;
import messaging.ServiceBinder;
import ranging.RangingCallbackStub;

public final class MessageMcfClient extends BaseMcfClient {

    /**
     * Non-null while a server is open; openMessagingServer refuses a second one.
     */
    public ServiceBinder messagingServer;
    public final CallbackStub callbackStub;

    public MessageMcfClient(final Context context, final MessageConfig config, final Command service, final TaggedDelegate clientSettings) {
        super(context, service, clientSettings);

        final ShutdownPredicate shutdown = new ShutdownPredicate(callbackHolder);
        callbackStub = new CallbackStub(config, shutdown);
    }

    public final void closeResources() {
        final String tag = this.tag;
        McfLogger.logInfo(tag, "closeInternal", "");

        // No entries are expected here; any key fails the type check
        for (Object key : advertisements.keySet()) {
            if (key != null) {
                throw new ClassCastException();
            }
            if (advertisements.get(null) != null) {
                throw new ClassCastException();
            }
            McfLogger.logWarning(tag, "stopAdvertise", "Ignore - not start");
        }
        advertisements.clear();

        // No entries are expected here; any key fails the type check
        for (Object key : scanRequests.keySet()) {
            if (key != null) {
                throw new ClassCastException();
            }
            if (scanRequests.get(null) != null) {
                throw new ClassCastException();
            }
            McfLogger.logWarning(tag, "stopScan", "Ignore - not start");
        }
        scanRequests.clear();

        for (RangingKey key : rangingSessions.keySet()) {
            // stopRanging removes each key itself and sends a stop request; the clear below covers
            // keys that stopRanging skipped because ranging is unsupported.
            stopRanging(key);
        }
        rangingSessions.clear();

        if (messagingServer != null) {
            // Passes the server's own delegate, so closeMessagingServer logs no mismatch.
            closeMessagingServer((TaggedDelegate) messagingServer.delegate);
        }

        Bundle data = new Bundle();
        data.putBinder("callback", callbackStub);

        int ret = sendMessage(2, -999, data);
        if (ret != 0) {
            McfLogger.logWarning(tag, "closeInternal", "failed");
        }

        // Dropped after the unregister message, which still needs the service.
        this.service = null;
    }

    public final void closeMessagingServer(TaggedDelegate serverSettings) {
        if (messagingServer == null) {
            McfLogger.logWarning(tag, "closeMessagingServer", "not opened");
            return;
        }

        McfLogger.logInfo(tag, "closeMessagingServer", "");

        // A different delegate only triggers a warning; the server is closed anyway.
        if ((TaggedDelegate) messagingServer.delegate != serverSettings) {
            McfLogger.logWarning(tag, "closeMessagingServer", "callback is not matched. but, close server");
        }

        ServiceBinder server = messagingServer;
        // Cleared before sending, so the server counts as closed even if the message fails; the
        // send result is not checked.
        messagingServer = null;

        Bundle data = new Bundle();
        data.putBinder("MessageCallback", server);

        sendMessage(218, -999, data);
    }

    /**
     * Confirms or rejects ranging with the given device.
     */
    public final void confirmRanging(RangingKey key, DeviceInfo deviceInfo, boolean confirm) {
        if (!McfFeatureChecker.supportUWBRanging("confirmUWBRanging")) {
            return;
        }

        // A null device or a null Bluetooth address ends the call with an error log, and nothing
        // is sent.
        if (deviceInfo == null) {
            McfLogger.logError(tag, "confirmUWBRanging", "device should not be null");
            return;
        }

        final String deviceAddr = deviceInfo.bluetoothAddress;
        if (deviceAddr == null) {
            McfLogger.logError(tag, "confirmUWBRanging", "device BT address should not be null");
            return;
        }

        // Confirmation needs a session that startRanging has already registered for this key.
        final RangingCallbackStub rangingSession = rangingSessions.get(key);
        if (rangingSession == null) {
            McfLogger.logWarning(tag, "confirmUWBRanging", "Ignore - not started");
            return;
        }

        McfLogger.logInfo(tag, "confirmRanging", "");

        Bundle data = new Bundle();
        data.putInt("serviceID", rangingSession.serviceId);
        data.putBinder("rangingCallback", rangingSession);
        data.putString("deviceAddr", deviceAddr);
        data.putBoolean("confirm", confirm);

        sendMessage(215, -999, data);
    }

    public final boolean openMessagingServer(TaggedDelegate serverSettings) {
        // Returns false without touching state if the feature check fails.
        if (!McfFeatureChecker.isSupportFeature(7)) {
            return false;
        }

        if (messagingServer != null) {
            McfLogger.logError(tag, "openMessagingServer", "Ignore - app can open only 1 Messaging server");
            return false;
        }

        McfLogger.logInfo(tag, "openMessagingServer", "");

        // Assigned before sending so the binder can go into the bundle; on a non-zero result it is
        // reset, which lets a later open succeed.
        messagingServer = new ServiceBinder(serverSettings);

        Bundle data = new Bundle();
        // serviceID 17 equals the arg1 value that sendMessage sets.
        data.putInt("serviceID", 17);
        data.putBinder("MessageCallback", messagingServer);

        int ret = sendMessage(217, -999, data);
        if (ret != 0) {
            messagingServer = null;
        }

        return ret == 0;
    }

    public final void sendResponse(McfMessage message, TaggedDelegate serverSettings) {
        if (messagingServer == null) {
            McfLogger.logWarning(tag, "sendResponseMessage", "Ignore - not opened");
            return;
        }

        // Reference comparison: serverSettings must be the same object that was passed to
        // openMessagingServer.
        if (messagingServer.delegate != serverSettings) {
            McfLogger.logWarning(tag, "sendResponseMessage", "Ignore - callback is not matched");
            return;
        }

        McfLogger.logInfo(tag, "sendResponseMessage", "");

        Bundle data = new Bundle();
        data.putInt("serviceID", message.serviceId);

        // Null address and contents fields are left out of the bundle instead of being stored as
        // null.
        if (message.contents != null) {
            data.putString("contents", message.contents);
        }
        if (message.deviceAddress != null) {
            data.putString("deviceAddr", message.deviceAddress);
        }
        if (message.deviceBleAddress != null) {
            data.putString("deviceBleAddr", message.deviceBleAddress);
        }

        data.putInt("messageNet", message.messageNet);
        data.putBoolean("needResponse", message.needResponse);
        // The open server's binder goes with every response.
        data.putBinder("MessageCallback", messagingServer);

        sendMessage(219, -999, data);
    }

    /**
     * Starts a UWB ranging session for the given key.
     *
     * @param rangingKey key of the ranging session
     * @param app        service id and retry settings of the session
     */
    public final void startRanging(RangingKey rangingKey, ActionCallback app) {
        if (!McfFeatureChecker.supportUWBRanging("startUWBRanging")) {
            return;
        }

        // A key that is already present means a session is running, so the call is ignored.
        RangingCallbackStub rangingSession = rangingSessions.get(rangingKey);
        if (rangingSession != null) {
            McfLogger.logWarning(tag, "startUWBRanging", "Ignore - already started");
            return;
        }

        McfLogger.logInfo(tag, "startUWBRanging", "");
        // Registered before sending so that stopRanging and confirmRanging can find it by key.
        rangingSession = new RangingCallbackStub(rangingKey, app.serviceId);

        rangingSessions.putIfAbsent(rangingKey, rangingSession);

        Bundle data = new Bundle();
        data.putInt("serviceID", app.serviceId);
        // Fixed session settings; only serviceId and maxRrRetry come from app.
        data.putInt("antennaPairSelection", 0);
        data.putInt("rangingAuth", 3);
        data.putBoolean("subDevRanging", true);
        data.putBoolean("screenOffScan", true);
        data.putBoolean("enableDualAoa", false);
        data.putInt("rangingInterval", 100);
        data.putInt("maxRrRetry", app.maxRrRetry);
        data.putInt("useAppEncrypt", 0);
        data.putInt("deviceRole", 0);
        data.putInt("deviceType", 0);
        data.putBinder("rangingCallback", rangingSession);

        int ret = sendMessage(213, -999, data);
        // On failure the key is removed again, so a later startRanging for it is not ignored as
        // already started.
        if (ret != 0) {
            rangingSessions.remove(rangingKey);
        }
    }

    @Override
    public final String toString() {
        return describe(callbackStub.toString());
    }
}
