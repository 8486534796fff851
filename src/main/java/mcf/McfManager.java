/*
 * Runs Bluetooth LE scanning, advertising, ranging and a JSON messaging server through a bound
 * plugin service, as a process-wide singleton. Most public operations first check `ready` and
 * `prepareAdapter()`. When either check fails, the operation calls `bindService()` and, in most
 * cases, queues a task object in `pendingTasks`; `enqueueTask` keeps at most one task per class
 * simple name. Scan and advertise requests are keyed by the caller's callback in `scanCallbacks`
 * and `advertiseCallbacks`, so a callback must be stopped before it can be started again.
 * Messaging uses the single session cached by `getRangingSession()` and the current
 * `messageServer`, and delayed retries and reopens go through lazily created Timers.
 * `resetState()` releases plugin resources and clears `ready`, `binding` and the cached session.
 */
package mcf;

import app.receiver.DispatchRunnable;
import app.receiver.AttestationConstants;

import app.fold.DelayedActionTask;

import ranging.ActionCallback;

import advertise.PaddingState;

import app.mcf.BleMcfClient;
import app.mcf.ConnectionStateHandler;
import app.mcf.DeviceInfo;
import app.mcf.MessageMcfClient;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArraySet;

import com.samsung.android.fme.plugin.LbaPluginManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;

import app.fmm.ui.TaggedDelegate;
import app.location.CallbackDispatcher;
import app.policy.BleScanUtil;
import scan.ScanOptions;
import scan.ScanFilter2;
import app.mcf.task.AdvertiseTask;
import app.mcf.task.ScanTask;
import app.mcf.task.MessagingTask;
import work.RangingTask;
import app.mcf.binder.AdvertiseCallbackStub;
import data.AdvertiseData;
import config.McfConfig;
import callbacks.MessageConfig;
import core.McfContext;
import mcf.support.McfLogger;
import mcf.support.McfFeatureChecker;
import mcf.support.McfUtils;
import app.message.McfMessage;
import wearable.ble.BleController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class McfManager implements BleController {

    public static final DebugLogger log = new DebugLogger("FmmMcfManager");

    /**
     * Singleton slot, filled only by the synchronized `getInstance`.
     */
    public static McfManager instance;

    /**
     * Context captured by the first construction; later `getInstance` calls keep this one and
     * ignore their argument.
     */
    public final Context context;

    /* Mcf plugin */
    public MessageMcfClient rangingSession;
    /**
     * Refetched on every `prepareAdapter()` call, so it reflects the most recent successful
     * lookup.
     */
    public BleMcfClient bleAdapter;
    /**
     * Not assigned in this class. While it is null, `prepareAdapter()` and `getRangingSession()`
     * report failure, and `resetState()` does nothing.
     */
    public LbaPluginManager mcfAdapter;
    public McfConfig mcfConfig;
    /**
     * Set from the result of `bindMcfService`, so a bind that fails can be retried on the next
     * call. While it is true, `bindService()` skips binding and reports success. `resetState()`
     * clears it.
     */
    public boolean binding;
    /**
     * Gate for every operation: it starts false and is cleared again by `resetState()`. While it
     * is false, requests are deferred or only trigger a bind.
     */
    public boolean ready;

    /**
     * Both timers are created lazily under this object's monitor. `openTimer` runs delayed server
     * reopens and `retryTimer` runs delayed message retries.
     */
    public Timer openTimer;
    public Timer retryTimer;
    /**
     * When non-null while `ready` is true, `bindService()` treats the service as already connected
     * and returns false.
     */
    public app.mcf.Command connectedDevice = null;
    /**
     * Maps each `AdvertiseCallback` to the `AdvertiseRequest` created for it. These maps are plain
     * HashMaps, so callers must not touch them from several threads at once.
     */
    public final HashMap advertiseCallbacks = new HashMap<>();
    /**
     * Maps each `ScanCallback` to its `ScanRequestKey`. An entry means a scan was accepted and not
     * yet stopped.
     */
    public final HashMap scanCallbacks = new HashMap<>();
    public TaggedDelegate messageServer;
    /**
     * Set by `release()` when devices are still connected, so the server stays open;
     * `connectDevice` resets it.
     */
    public boolean ignoreServerClose;
    /**
     * Passed to `getCaster` when the messaging session is first created.
     */
    public final MessageConfig caster = new MessageConfig(7);

    /**
     * Keyed by Bluetooth address string, as the lookup in `sendMessage(String, JSONObject)` shows.
     * It is cleared whenever a server opens successfully or is closed.
     */
    public final ConcurrentHashMap connectedDevices;
    /**
     * Copy-on-write, so `enqueueTask` can remove entries while iterating over a snapshot.
     */
    public final CopyOnWriteArrayList pendingTasks;
    /**
     * Holds the `Command` recorded for each sent message; it is cleared when `release()` closes
     * the server.
     */
    public final CopyOnWriteArrayList pendingMessages;
    /**
     * One worker thread with an unbounded FIFO queue, so submitted jobs run one at a time in
     * submission order.
     */
    public final ThreadPoolExecutor executor;
    /**
     * Shared by `shutdown()` and `cancelPendingRequests()`, so each stop matches the callback that
     * ranging was started with.
     */
    public final RangingKey rangingCallback;
    public CallbackDispatcher serviceConnection;

    /**
     * The collections and `serviceConnection` are created before `bindService()` runs, because
     * binding hands `serviceConnection` to the plugin. The bind result is ignored here.
     */
    public McfManager(final Context context) {
        this.context = context;
        ready = false;
        ignoreServerClose = false;
        connectedDevices = new ConcurrentHashMap<>();
        pendingTasks = new CopyOnWriteArrayList<>();
        pendingMessages = new CopyOnWriteArrayList<>();
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        rangingCallback = new RangingKey(this);
        serviceConnection = new CallbackDispatcher(15, this);
        bindService();
    }

    public static synchronized McfManager getInstance(Context context) {
        if (instance == null) {
            instance = new McfManager(context);
        }
        return instance;
    }

    /**
     * Returns false whenever the service is not ready, even if a scan entry for the callback is
     * still stored.
     */
    @Override
    public final boolean isRegistered(ScanCallback callback) {
        return ready && scanCallbacks.get(callback) != null;
    }

    @Override
    public final boolean startScan2(Context context, ScanCallback callback, int scanMode, int softScanMode, int softScanInterval) {
        boolean isOk = false;
        try {
            // When the service is not ready, the request is queued as a `ScanTask` and true is
            // returned, meaning accepted rather than started. The null-callback check below runs
            // only on the ready path, so a null callback can be queued.
            if (!ready || !prepareAdapter()) {
                log.debug("Add ble scan start task");
                bindService();
                enqueueTask(new ScanTask(this.context, this, callback, scanMode, softScanMode, softScanInterval));
                return true;
            }
            if (callback == null) {
                log.error("Invalid parameter");
                return false;
            }
            if (mcfAdapter == null || this.bleAdapter == null) {
                log.error("Mcf Adapter is null, cant scan");
                return false;
            }
            // A callback already in the map is rejected; it has to be passed to
            // `unregisterScanCallback` first.
            ScanRequestKey requestKey = (ScanRequestKey) scanCallbacks.get(callback);
            if (requestKey != null) {
                log.error("startScan(MCF) error : use same callback without stop.");
                return false;
            }
            requestKey = new ScanRequestKey(callback);
            // The entry is stored before the scanner call. If that call throws, the exception is
            // logged, false is returned and the entry stays in place.
            scanCallbacks.put(callback, requestKey);
            BleMcfClient bleClient = this.bleAdapter;
            AttestationConstants scanner;
            if (!McfFeatureChecker.supportBleAdapter("getBleScanner")) {
                scanner = null;
            } else {
                McfLogger.logInfo(bleClient.tag, "getBleScanner", "");
                scanner = bleClient.connectionController;
            }
            // Both filter lists come from `createScanFilters()`, which throws
            // `IllegalArgumentException` when either service UUID is unset. That exception is
            // caught below and the method returns false.
            scanner.startScan(createScanFilters(), createScanFilters(), new ScanOptions(8), requestKey);
            isOk = true;
        } catch (Exception e) {
            log.logException(e);
        }
        return isOk;
    }

    @Override
    public final void unregisterScanCallback(ScanCallback callback) {
        try {
            // lets the RemoteException handler below compile
            if (false) {
                throw (RemoteException) null;
            }
            ScanRequestKey requestKey = (ScanRequestKey) scanCallbacks.get(callback);
            if (requestKey == null) {
                // The log line reports both map sizes to help match stops with starts.
                log.error("stopScan(MCF) : not exist callback. : scan(" + scanCallbacks.size() + "), advertising(" + advertiseCallbacks.size() + ")");
                return;
            }
            // Only a ready service actually stops the scan. Otherwise the entry is kept and a bind
            // is requested, so a later stop can still find it.
            if (ready && prepareAdapter()) {
                BleMcfClient bleClient = this.bleAdapter;
                AttestationConstants scanner;
                if (!McfFeatureChecker.supportBleAdapter("getBleScanner")) {
                    scanner = null;
                } else {
                    McfLogger.logInfo(bleClient.tag, "getBleScanner", "");
                    scanner = bleClient.connectionController;
                }
                if (scanner != null) {
                    scanner.stopScan(requestKey);
                }
                scanCallbacks.remove(callback);
                // Removing the last scan closes the BLE adapter. The next start does not depend on
                // the old adapter because `prepareAdapter()` fetches a fresh one.
                if (scanCallbacks.size() == 0) {
                    mcfAdapter.closeBleAdapter();
                }
                return;
            }
            bindService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void startAdvertising(Context context, byte[] data, AdvertiseCallback callback, int deviceMode, int telecomMode, int suspensionTime) {
        // Requests that arrive while the service is not ready fall through to the end of the
        // method: a bind is requested and an `AdvertiseTask` is queued, but only when
        // `bindService()` returns true.
        if (ready && prepareAdapter()) {
            if (data == null || callback == null) {
                log.info("Invalid parameter");
                return;
            }
            // The same callback cannot advertise twice until `stopAdvertising2` removes it.
            if ((AdvertiseRequest) advertiseCallbacks.get(callback) != null) {
                log.error("startAdvertise(MCF) error : use same callback without stop.");
                return;
            }
            AdvertiseRequest callback2 = new AdvertiseRequest(callback);
            // Registered before settings are built. If the settings step fails, nothing is sent
            // and the entry remains.
            advertiseCallbacks.put(callback, callback2);
            FmmDeviceInfo advertiser = null;
            PaddingState settings;
            try {
                log.trace("buildAdvertisingSetting : 2");
                // The timeout is accepted from 0 to 86,400,000 ms, which is 24 hours.
                if (suspensionTime < 0 || suspensionTime > 86400000) {
                    throw new IllegalArgumentException("timeout is out of range");
                }
                int customTxPower;
                int txPower;
                // The tx power pair depends on the SDK level: API 30 and above gives txPower 2 and
                // customTxPower 12, lower levels give 3 and -51.
                if (Build.VERSION.SDK_INT >= 30) {
                    customTxPower = 12;
                    txPower = 2;
                } else {
                    customTxPower = -51;
                    txPower = 3;
                }
                // The constructor argument order is txPower, timeout, customTxPower, which matches
                // the fields read later when the bundle is filled.
                settings = new PaddingState(txPower, suspensionTime, customTxPower);
            } catch (Exception e) {
                log.logException(e);
                settings = null;
            }
            if (settings != null) {
                BleMcfClient bleClient = this.bleAdapter;
                if (McfFeatureChecker.supportBleAdapter("getBleAdvertise")) {
                    McfLogger.logInfo(bleClient.tag, "getBleAdvertise", "");
                    advertiser = bleClient.rangingController;
                }
                // Without an advertiser the entry is removed, so the caller can retry with the
                // same callback.
                if (advertiser == null) {
                    advertiseCallbacks.remove(callback);
                    return;
                }
                ParcelUuid serviceUuid = BleScanUtil.findServiceUuid;
                if (serviceUuid == null) {
                    // This exception is not caught inside the method, so it reaches the caller.
                    throw new IllegalArgumentException("service Uuids are null");
                }
                // The same UUID serves as both service UUID and service-data UUID, and the
                // caller's bytes are the service data.
                AdvertiseData advertiseData = new AdvertiseData(serviceUuid, serviceUuid, data, 12);
                BleMcfClient client = (BleMcfClient) advertiser.value;
                // `uwbSessions` is keyed by the `AdvertiseRequest` wrapper, so a wrapper already
                // present is left untouched.
                AdvertiseCallbackStub started = (AdvertiseCallbackStub) client.uwbSessions.get(callback2);
                String tag = client.tag;
                if (started != null) {
                    McfLogger.logWarning(tag, "startAdvertise", "Ignore - already started");
                } else {
                    ConcurrentHashMap advertiseSets = client.uwbSessions;
                    // At most five advertise sets may run on the client at once.
                    if (advertiseSets.size() >= 5) {
                        McfLogger.logWarning(tag, "startAdvertise",
                                "Ignore - too many advertise(5) is working. stop some advertise.");
                    } else {
                        // legacy payload size: flags, service UUID field and service data field
                        ParcelUuid uuid = (ParcelUuid) advertiseData.serviceUuid;
                        int size;
                        if (uuid != null) {
                            int count16;
                            int count32;
                            int count128;
                            if (BleMcfClient.isStandard16BitUuid(uuid)) {
                                count16 = 1;
                                count32 = 0;
                                count128 = 0;
                            } else if (!BleMcfClient.isStandard32BitUuid(uuid)) {
                                count16 = 0;
                                count32 = 0;
                                count128 = 1;
                            } else {
                                count16 = 0;
                                count32 = 1;
                                count128 = 0;
                            }
                            if (count16 != 0) {
                                // Example of the size check: a 16-bit service UUID gives 3 flag
                                // bytes + 2 UUID bytes + 2 header bytes = 7, and a 128-bit one
                                // gives 3 + 16 + 2 = 21.
                                size = count16 * 2 + 2 + 3;
                            } else {
                                size = 3;
                            }
                            if (count32 != 0) {
                                size = count32 * 4 + 2 + size;
                            }
                            if (count128 != 0) {
                                size = count128 * 16 + 2 + size;
                            }
                        } else {
                            size = 3;
                        }
                        ParcelUuid dataUuid = (ParcelUuid) advertiseData.serviceDataUuid;
                        if (dataUuid != null) {
                            byte[] uuidBytes;
                            if (BleMcfClient.isStandard16BitUuid(dataUuid)) {
                                // Both short forms read the upper 32 bits of the most significant
                                // UUID half. The 16-bit form keeps the low two bytes,
                                // little-endian.
                                int shortUuid = (int) ((dataUuid.getUuid().getMostSignificantBits() & ~0xffffffffL) >>> 32);
                                uuidBytes = new byte[]{(byte) (shortUuid & 0xff), (byte) ((shortUuid & 0xff00) >> 8)};
                            } else if (BleMcfClient.isStandard32BitUuid(dataUuid)) {
                                int shortUuid = (int) ((dataUuid.getUuid().getMostSignificantBits() & ~0xffffffffL) >>> 32);
                                uuidBytes = new byte[]{(byte) (shortUuid & 0xff), (byte) ((shortUuid & 0xff00) >> 8),
                                        (byte) ((0xff0000 & shortUuid) >> 16), (byte) ((shortUuid & ~0xffffff) >> 24)};
                            } else {
                                long mostSignificantBits = dataUuid.getUuid().getMostSignificantBits();
                                long leastSignificantBits = dataUuid.getUuid().getLeastSignificantBits();
                                uuidBytes = new byte[16];
                                // The 128-bit form is laid out little-endian: least significant
                                // half at offset 0, most significant at offset 8. Only the array
                                // length is used afterwards, for the size check.
                                ByteBuffer buffer = ByteBuffer.wrap(uuidBytes).order(ByteOrder.LITTLE_ENDIAN);
                                buffer.putLong(8, mostSignificantBits);
                                buffer.putLong(0, leastSignificantBits);
                            }
                            int fieldSize = uuidBytes.length + 2;
                            byte[] serviceData = (byte[]) advertiseData.serviceData;
                            // The service-data field adds UUID bytes + 2 header bytes + payload
                            // length. With a 16-bit UUID the total is 7 + 4 + n, so the payload
                            // can be up to 20 bytes; with a 128-bit UUID it is 21 + 18 + n, which
                            // always exceeds 31.
                            size += fieldSize + (serviceData == null ? 0 : serviceData.length);
                        }
                        if (size > 31) {
                            // Thrown out of the method uncaught, after the callback was already
                            // recorded in `advertiseCallbacks`.
                            throw new IllegalArgumentException("Legacy advertising data too big");
                        }
                        boolean debug = McfUtils.IS_DEV_BUILD;
                        int timeout = settings.timeout;
                        // On development builds only, a timeout over 3,600,000 ms (one hour) or a
                        // timeout of 0 posts a `DispatchRunnable` on the main looper.
                        if (debug && (timeout > 3600000 || timeout == 0) && debug) {
                            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(7, client));
                        }
                        McfLogger.logInfo(tag, "startAdvertise", "");
                        AdvertiseCallbackStub stub = new AdvertiseCallbackStub(callback2);
                        // The stub is registered before the send so that callbacks arriving during
                        // it can be matched. It is removed again when `sendMessage` returns
                        // anything but 0.
                        advertiseSets.putIfAbsent(callback2, stub);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ble_AdvInterval", 2);
                        bundle.putInt("ble_AdvTxPower", settings.txPower);
                        bundle.putBoolean("ble_AdvConn", true);
                        bundle.putInt("timeout", timeout);
                        bundle.putInt("customTxPower", settings.customTxPower);
                        ParcelUuid svcDataUuid = (ParcelUuid) advertiseData.serviceDataUuid;
                        ParcelUuid svcUuid = (ParcelUuid) advertiseData.serviceUuid;
                        if (svcUuid != null) {
                            bundle.putString("AdvSvcUuid", svcUuid.toString());
                        }
                        if (svcDataUuid != null) {
                            bundle.putString("AdvSvcDataUuid", svcDataUuid.toString());
                            // The service data placed in the bundle is the caller's raw array.
                            bundle.putByteArray("AdvSvcData", data);
                        }
                        bundle.putBoolean("AdvIncludeDeviceName", false);
                        bundle.putBoolean("AdvIncludeRsp", false);
                        bundle.putBinder("bleAdvCallback", stub);
                        if (client.sendMessage(400, -999, bundle) != 0) {
                            advertiseSets.remove(callback2);
                        }
                    }
                }
                // `deviceMode` 1 is logged as OFFLINE, 2 as ONLINE and any other value as
                // MULTIHOP. The line is also written when the start was ignored earlier.
                log.info("startAdvertise (MCF) : " + (deviceMode == 1 ? "OFFLINE" : deviceMode == 2 ? "ONLINE" : "MULTIHOP"));
            }
            return;
        }
        log.trace("startAdvertise (MCF) : service binding and run task soon.");
        if (bindService()) {
            enqueueTask(new AdvertiseTask(context, this, data, callback, deviceMode, telecomMode, suspensionTime));
        }
    }

    @Override
    public final void shutdown() {
        // Restarts ranging: any ranging on the shared callback is stopped first, then started
        // again with the current flag mask and 600.
        RangingKey callback = this.rangingCallback;
        log.debug("startRanging");
        if (ready && prepareAdapter() && getRangingSession() != null) {
            try {
                getRangingSession().stopRanging(callback);
                MessageMcfClient session = getRangingSession();
                int rangingData = McfUtils.computeFlagMask();
                if (rangingData == 0) {
                    // A zero mask throws after the stop has already run, so ranging stays stopped
                    // and the exception is only logged.
                    throw new IllegalArgumentException("setRangingData is Requirement");
                }
                session.startRanging(callback, new ActionCallback(rangingData, 600));
                return;
            } catch (Exception e) {
                log.logException(e);
                return;
            }
        }
        if (bindService()) {
            // Queued as `RangingTask(1)`. The stop path queues `RangingTask(2)`, and both share a
            // class name, so `enqueueTask` keeps whichever was queued last.
            enqueueTask(new RangingTask(1, this));
        }
    }

    @Override
    public final void cancelPendingRequests() {
        log.debug("stopRanging");
        // Stops ranging immediately when possible; otherwise it binds and defers the stop.
        if (ready && prepareAdapter() && getRangingSession() != null) {
            try {
                getRangingSession().stopRanging(this.rangingCallback);
                return;
            } catch (Exception e) {
                log.logException(e);
                return;
            }
        }
        if (bindService()) {
            enqueueTask(new RangingTask(2, this));
        }
    }

    /**
     * Deduplicates by simple class name. For example, queuing two `ScanTask`s leaves only the
     * second, so the first request's callback and parameters are dropped.
     */
    public final synchronized void enqueueTask(Runnable task) {
        if (pendingTasks.size() > 0) {
            Iterator it = pendingTasks.iterator();
            while (it.hasNext()) {
                Runnable item = (Runnable) it.next();
                if (TextUtils.equals(task.getClass().getSimpleName(), item.getClass().getSimpleName())) {
                    log.error("Remove : " + item.getClass().getSimpleName());
                    pendingTasks.remove(item);
                }
            }
        }
        pendingTasks.add(task);
    }

    /**
     * Returns true when a bind is already in flight or a new bind succeeds. It returns false when
     * already connected, when the bind fails, or when binding throws. `startAdvertising` queues
     * its task only on true.
     */
    public final boolean bindService() {
        synchronized (this) {
            boolean result = false;
            try {
                if (!this.binding) {
                    // A connected service that is ready needs no new bind, so callers that queue
                    // only on a true result skip queuing.
                    if (this.ready && this.connectedDevice != null) {
                        log.debug("Service already connected");
                        return false;
                    }
                    if (this.serviceConnection == null) {
                        this.serviceConnection = new CallbackDispatcher(15, this);
                    }
                    result = this.binding = LbaPluginManager.bindMcfService(this.context, this.serviceConnection);
                    log.debug("Mcf service bind result : " + result);
                    return result;
                }
                log.info("Already binding requested");
                return true;
            } catch (Exception e) {
                log.logException(e);
                return result;
            }
        }
    }

    @Override
    public final void resetState() {
        if (mcfAdapter == null) {
            return;
        }
        log.debug("mcfAdapter unbind");
        // Releases every id the adapter tracks in three sets, clears each set, then unbinds the
        // shared context only when no other client remains.
        LbaPluginManager adapter = this.mcfAdapter;
        ArraySet bleIds = (ArraySet) adapter.timer;
        Iterator iterator = bleIds.iterator();
        McfContext mcfContext;
        while (true) {
            boolean hasNext = iterator.hasNext();
            // The context is read before the exit check, so it is assigned even when the first set
            // is empty and the next two loops can use it.
            mcfContext = (McfContext) adapter.guardAlarmTimers;
            if (!hasNext) {
                break;
            }
            Integer id = (Integer) iterator.next();
            try {
                // lets the RemoteException handler below compile
                if (false) {
                    throw (RemoteException) null;
                }
                mcfContext.releaseBle(id);
            } catch (RemoteException e) {
                McfLogger.logError("McfAdapter", "-", e.getMessage());
            }
        }
        bleIds.clear();
        ArraySet sessionIds = (ArraySet) adapter.wearableStore;
        // Session entries are released with a call that takes no id, once per entry.
        for (Integer id : (ArraySet<Integer>) sessionIds) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                mcfContext.releaseSession();
            } catch (RemoteException e) {
                McfLogger.logError("McfAdapter", "-", e.getMessage());
            }
        }
        sessionIds.clear();
        ArraySet serverIds = (ArraySet) adapter.clearTimerTasks;
        for (Integer id : (ArraySet<Integer>) serverIds) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                mcfContext.releaseServer(id);
            } catch (RemoteException e) {
                McfLogger.logError("McfAdapter", "-", e.getMessage());
            }
        }
        serverIds.clear();
        ArraySet clients = (ArraySet) mcfContext.clients;
        // This adapter's handler is removed from the shared client set. Another registered client
        // keeps the service bound.
        clients.remove((ConnectionStateHandler) adapter.logger);
        if (!clients.isEmpty()) {
            McfLogger.logWarning("McfContext", "unbindService ", "not empty");
        } else {
            mcfContext.unbindService();
            mcfContext.reset();
        }
        // The flags and cached session are cleared in every case, but `mcfAdapter` and
        // `bleAdapter` keep their references.
        ready = false;
        binding = false;
        rangingSession = null;
    }

    @Override
    public final void sendMessage(String address, JSONObject json) {
        try {
            log.debug("sendResponseMessage : " + address);
            // An unknown address yields null, and the overload then logs that the device is null
            // and returns.
            sendMessage((DeviceInfo) connectedDevices.get(address), json);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    @Override
    public final void release() {
        try {
            log.debug("closeMessageServer : MCF");
        } catch (Exception e) {
            log.logException(e);
            return;
        }
        try {
            // While any device is connected, the server is left open and the skip is recorded in
            // `ignoreServerClose`.
            if (connectedDevices != null && connectedDevices.size() > 0) {
                log.error("Connected device remained. Ignore server close.");
                ignoreServerClose = true;
            } else if (!(getRangingSession() == null || messageServer == null)) {
                getRangingSession().closeMessagingServer(messageServer);
                // After a close, the pending messages and device map are emptied so a new server
                // starts with no stale state.
                if (this.pendingMessages != null) {
                    this.pendingMessages.clear();
                }
                if (connectedDevices != null) {
                    connectedDevices.clear();
                }
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }

    public final synchronized void sendRetryMessage(Command command) {
        // Fixed 1000 ms delay. Every retry goes through the single `retryTimer` as a
        // `DelayedActionTask` with action 3 and the command.
        int delay = 1000;
        try {
            log.debug("sendRetryMessage : " + delay + " , Retry Cnt : " + command.retryCount);
            if (retryTimer == null) {
                retryTimer = new Timer();
            }
            retryTimer.schedule(new DelayedActionTask(this, 3, command), (long) delay);
        } catch (Exception e2) {
            log.logException(e2);
        }
    }

    @Override
    public final void initialize(Context context) {
        log.trace("stopAll (MCF)");
        // copies, because stopping removes entries from the maps
        Iterator it = new ArrayList(this.scanCallbacks.keySet()).iterator();
        while (it.hasNext()) {
            ScanCallback requestKey = (ScanCallback) it.next();
            unregisterScanCallback(requestKey);
        }
        Iterator it2 = new ArrayList(this.advertiseCallbacks.keySet()).iterator();
        while (it2.hasNext()) {
            AdvertiseCallback requestKey2 = (AdvertiseCallback) it2.next();
            stopAdvertising2(context, requestKey2);
        }
        // The maps are cleared afterwards because the stop calls keep entries when the service is
        // not ready or the BLE adapter is null.
        this.scanCallbacks.clear();
        this.advertiseCallbacks.clear();
    }

    public final void sendMessage(DeviceInfo info, JSONObject json) {
        try {
            if (info == null || getRangingSession() == null) {
                log.error("Mcf device is null");
                return;
            }
            // The message id is the current flag mask; a value of 0 makes the method throw, and
            // the exception is logged.
            int messageId = McfUtils.computeFlagMask();
            String address = info.bluetoothAddress;
            if (address == null) {
                throw new IllegalArgumentException("Invalid target device");
            }
            // A null JSON object fails here with an exception, which the catch below logs.
            String jsonString = json.toString();
            if (messageId == 0) {
                throw new IllegalArgumentException("ID is not set");
            } else if (jsonString == null) {
                throw new IllegalArgumentException("JSON content is not set");
            } else {
                McfMessage messageObj = new McfMessage(address, messageId, jsonString);
                Command requestKey = new Command(info, messageObj);
                // The command is recorded before the response is sent, so a send that throws
                // leaves it in `pendingMessages`.
                pendingMessages.add(requestKey);
                getRangingSession().sendResponse(messageObj, messageServer);
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
     * Asks the plugin for the BLE client on every call using `mcfConfig`. It returns true only for
     * a non-null client and false when the adapter is missing or the lookup throws.
     */
    public final boolean prepareAdapter() {
        try {
            if (mcfAdapter == null) {
                log.error("Mcf adapter is null, need binding mcf service");
                return false;
            }
            bleAdapter = mcfAdapter.getBleAdapter(mcfConfig);
            if (bleAdapter != null) {
                return true;
            }
        } catch (Exception e) {
            log.logException(e);
        }
        return false;
    }

    /**
     * Returns the cached session when one exists; otherwise it creates one from `caster`. A null
     * result is stored, but the next call tries again because only a non-null value
     * short-circuits.
     */
    public final MessageMcfClient getRangingSession() {
        try {
            MessageMcfClient rangingSession = this.rangingSession;
            if (rangingSession != null) {
                return rangingSession;
            }
            if (mcfAdapter == null) {
                log.error("mcfAdapter is null");
                return null;
            }
            MessageMcfClient caster = mcfAdapter.getCaster(this.caster);
            this.rangingSession = caster;
            if (caster != null) {
                return caster;
            }
        } catch (Exception e) {
            log.logException(e);
        }
        return null;
    }

    @Override
    public final int connectDevice(Context context, String address, String requestId, TaggedDelegate delegate, int maxRetryCount) {
        try {
            ignoreServerClose = false;
            if (connectedDevices != null && !connectedDevices.isEmpty()) {
                log.error("openMessagingServer, Connected device remained");
            }
            if (maxRetryCount > 3) {
                log.error("Open message server retry count exceed max value");
                return 0;
            }
            JSONObject json = new JSONObject();
            json.put("retry", maxRetryCount);
            // When the service is not ready, a `MessagingTask` with the retry count in its JSON is
            // queued instead.
            if (!ready || !prepareAdapter()) {
                bindService();
                MessagingTask task = new MessagingTask(this.context, 1, null, json, this);
                enqueueTask(task);
                return 0;
            }
            log.debug("openMessagingServer : " + maxRetryCount);
            // Any existing server is closed before a new delegate is created, so at most one
            // server is open from here.
            if (!(getRangingSession() == null || messageServer == null)) {
                getRangingSession().closeMessagingServer(messageServer);
            }
            messageServer = new TaggedDelegate(16, this);
            if (getRangingSession().openMessagingServer(messageServer)) {
                log.debug("Message server open success");
                if (connectedDevices != null) {
                    connectedDevices.clear();
                }
            } else {
                // A failed open schedules the same `MessagingTask` after 5000 ms through
                // `openTimer`, using action 4.
                MessagingTask task2 = new MessagingTask(this.context, 1, null, json, this);
                synchronized (this) {
                    try {
                        if (openTimer == null) {
                            openTimer = new Timer();
                        }
                        openTimer.schedule(new DelayedActionTask(this, 4, task2), (long) 5000);
                    } catch (Exception e2) {
                        log.logException(e2);
                    }
                }
            }
        } catch (Exception e3) {
            log.logException(e3);
        }
        return 0;
    }

    @Override
    public final void stopAdvertising2(Context context, AdvertiseCallback callback) {
        // When the service is not ready, the method only requests a bind and leaves the entry for
        // a later stop or `initialize`.
        if (ready) {
            if (this.bleAdapter == null) {
                log.error("[Mcf] ble adapter is null");
                return;
            }
            AdvertiseRequest callback2 = (AdvertiseRequest) advertiseCallbacks.get(callback);
            if (callback2 == null) {
                log.error("stopAdvertise(MCF) : callback doesn't exist.");
                return;
            }
            // The entry is removed before the stop attempt, so the callback is forgotten even when
            // no advertiser is available.
            advertiseCallbacks.remove(callback);
            BleMcfClient bleClient = this.bleAdapter;
            FmmDeviceInfo advertiser;
            if (!McfFeatureChecker.supportBleAdapter("getBleAdvertise")) {
                advertiser = null;
            } else {
                McfLogger.logInfo(bleClient.tag, "getBleAdvertise", "");
                advertiser = bleClient.rangingController;
            }
            if (advertiser == null) {
                return;
            }
            advertiser.stopAdvertise(callback2);
            return;
        }
        bindService();
    }

    /**
     * Builds two filters in a fixed order, find UUID first and tracking UUID second. It throws as
     * soon as either UUID is null, so a partial list is never returned.
     */
    public static ArrayList createScanFilters() {
        ArrayList scanFilters = new ArrayList();
        if (BleScanUtil.findServiceUuid == null) {
            throw new IllegalArgumentException("At least one filter must be set.");
        }
        ScanFilter2 scanFilter = new ScanFilter2(BleScanUtil.findServiceUuid);
        scanFilters.add(scanFilter);
        if (BleScanUtil.trackingServiceUuid == null) {
            throw new IllegalArgumentException("At least one filter must be set.");
        }
        ScanFilter2 scanFilter2 = new ScanFilter2(BleScanUtil.trackingServiceUuid);
        scanFilters.add(scanFilter2);
        return scanFilters;
    }
}
