/*
 * Bound Android service that answers client requests about wearables and tags: getSupportInfo
 * reports feature flags, getWearableInfo and requestOperation look wearables up in WearableStore,
 * and startMonitoring and stopMonitoring forward scan requests by explicit intent to
 * FmeSupportFindingService. onCreate runs initialize first, which starts operationThread, then
 * builds handler on that thread's looper. The RING operation, the account-info request and
 * onStartCommand actions are posted to handler as Messages tagged FMM_EVENT_ACTION=fmmOperation.
 * onBind registers the broadcast receiver; onUnbind removes it, clears statusCallbacks, releases
 * the GATT registry and stops the thread. Shared maps are concurrent, and several mutating methods
 * are synchronized on the service.
 */
package com.samsung.android.fme.plugin;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import account.AccountManager2;
import account.AccountUtil;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.common.vo.PolicyVO;
import com.samsung.android.fmm.common.vo.WearableStatus;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;
import app.dm.DomainUtil;
import find.lba.FindingServiceUtil;
import registry.BleDeviceRegistry;
import app.receiver.DeviceIdResolver;
import app.receiver.FmeSessionHolder;
import app.receiver.MultiplexReceiver;
import app.store.WearableStore;
import app.tag.TagHandler;
import wearable.task.WearableManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FmeSupportService extends Service {
    public static final DebugLogger LOG = new DebugLogger("FmeSupportBaseService");
    /**
     * The same stub instance, holding this service, is returned to every onBind caller.
     */
    public final FmeSupportStub binder = new FmeSupportStub(this);
    public AccountManager2 accountSession;
    public WearableManager deviceIdProvider;
    public UnknownTagDbHandler utaManager;
    public String deviceId;
    public int status;
    public HandlerThread operationThread;
    public OfflinePolicyManager securityPolicy;
    public FmeSessionHolder requestManager;
    public BleDeviceRegistry gattManager;
    public Handler handler;
    /**
     * Bluetooth address to secret key bytes; storeSecretKey fills each address once.
     */
    public final ConcurrentHashMap secretKeys = new ConcurrentHashMap<>();
    /**
     * Monitor that getSupportInfo waits on while account info is being requested.
     */
    public final Object lock = new Object();
    /**
     * Wearable id to status-change callback, initial capacity 50; a later registration for the
     * same id replaces the earlier one, and unbind clears them all.
     */
    public final ConcurrentHashMap statusCallbacks = new ConcurrentHashMap<>(50);
    /**
     * Latest non-null find callback given to startMonitoring; a request without one keeps the
     * previous value.
     */
    public DeviceFindCallback findCallback = null;
    public ResultCallback operationCallback = null;
    /**
     * True after a startMonitoring request with zero window and interval; handleUnbind then
     * resends startMonitoring using the policy's scan settings.
     */
    public boolean nearbyMonitoring = false;
    /**
     * Non-null exactly while registered through setFmeSupportReceiver.
     */
    public MultiplexReceiver receiver = null;

    /**
     * Static helper that sends the boolean as extra "option" to UnknownTagAlertService in this
     * app's package via startService; any failure to start it is logged and swallowed.
     */
    public static void sendUtaOptionChange(FmeSupportService service, boolean enabled) {
        service.getClass();
        try {
            LOG.debug("sendUtaOptionChangeAction : " + enabled);
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.fme.FME_UTA_OPTION_CHANGE_ACTION");
            intent.setPackage(service.getPackageName());
            Bundle extras = new Bundle();
            extras.putBoolean("option", enabled);
            intent.putExtras(extras);
            intent.setClassName(service.getPackageName(), "com.samsung.android.fme.uta.UnknownTagAlertService");
            service.startService(intent);
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * Returns null unless there are one or two statuses, so a null array, an empty one or three
     * entries all give null. Each status is copied field by field, and its id passes through
     * toDeviceId.
     */
    public WearableStatusItem[] toWearableInfos(WearableStatus[] statuses) {
        WearableStatusItem[] infos;
        if (statuses != null && (statuses.length > 0 && statuses.length <= 2)) {
            infos = new WearableStatusItem[statuses.length];
            for (int i = 0; i < statuses.length; ++i) {
                infos[i] = new WearableStatusItem();
                infos[i].setDeviceId(this.toDeviceId(statuses[i].getDeviceId()));
                infos[i].setConnected(statuses[i].isConnected());
                infos[i].setBattery(statuses[i].getBattery());
                infos[i].setConnectionType(statuses[i].getConnectionType());
                infos[i].setStatus(statuses[i].getStatus());
                infos[i].setFindingType(statuses[i].getFindingType());
            }
        } else {
            infos = null;
        }
        return infos;
    }

    /**
     * Builds the feature map sent to the client. Offline support needs a Samsung account and a
     * true AccountUtil.isElveVioSupported for the MCC. offlineOption is added only when offline
     * support holds, and search-public-tag only when the offline setting is also enabled.
     */
    public FmmServerInfo getSupportInfo() {
        String region = DomainUtil.getRegion(this.getApplicationContext());
        HashMap options = new HashMap<>();
        if (!AndroidUtil.isRemoteControlEnabled(this)) {
            options.put("fmmOption", "off");
        } else {
            options.put("fmmOption", "on");
        }

        boolean offlineSupported;
        if (DeviceUtil.hasSamsungAccount(this.getApplicationContext())) {
            String mcc = AccountUtil.getMcc(this.getApplicationContext());
            String countryCode = AccountUtil.getAccountCountryCode(this.getApplicationContext());
            // When neither MCC nor account country code is known, the operation thread is asked to
            // fetch account info and the MCC is read again afterwards; the country code is not
            // re-read.
            if (TextUtils.isEmpty(mcc) && TextUtils.isEmpty(countryCode)) {
                LOG.debug("Request account info");
                try {
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putString("FMM_EVENT_ACTION", "fmmOperation");
                    data.putString("action", "request_acc_info");
                    message.setData(data);
                    this.handler.sendMessage(message);
                    // Wait up to 10 seconds for the account info to arrive
                    synchronized (this.lock) {
                        // The wait ends early only if another thread calls notify on lock. If this
                        // runs on operationThread itself, the message posted above cannot be
                        // handled until the wait times out.
                        this.lock.wait(10000L);
                    }
                    mcc = AccountUtil.getMcc(this.getApplicationContext());
                } catch (InterruptedException e) {
                    LOG.logException(e);
                }
            }
            offlineSupported = AccountUtil.isElveVioSupported(this.getApplicationContext(), mcc);
        } else {
            offlineSupported = false;
        }

        if (offlineSupported) {
            options.put("offlineSupport", "Y");
        } else {
            options.put("offlineSupport", "N");
        }

        if (offlineSupported) {
            if (!FmmSettingUtil.isElveVioEnabled(this)) {
                options.put("offlineOption", "off");
            } else {
                // Example: offline enabled with getElveVioE2e equal to 1 gives offlineOption=e2e;
                // any other value gives on.
                if (FmmSettingUtil.getElveVioE2e(this) == 1) {
                    options.put("offlineOption", "e2e");
                } else {
                    options.put("offlineOption", "on");
                }

                if (FmmSettingUtil.isPublicTagFindingEnabled(this)) {
                    options.put("search-public-tag", "Y");
                } else {
                    options.put("search-public-tag", "N");
                }
            }
        }

        // Records in preferences that support info has been requested from this service.
        PrefUtil.putString(this, false, "FmeSupportService_Called", "Y");
        if (DeviceUtil.isUwbSupported(this)) {
            options.put("uwbSupport", "Y");
        } else {
            options.put("uwbSupport", "N");
        }

        options.put("WearableSupport", "Y");
        if (FmmSettingUtil.isFmmLiteMode()) {
            options.put("isFmmLite", "Y");
        } else {
            options.put("isFmmLite", "N");
        }

        String syncSafePlace = PrefUtil.getString(this.getApplicationContext(), "syncSafePlace", false);
        // A missing preference counts as Y, so only a stored value other than Y in any letter
        // case, such as N, yields N.
        if (TextUtils.isEmpty(syncSafePlace) || "Y".equalsIgnoreCase(syncSafePlace)) {
            options.put("syncSafePlace", "Y");
        } else {
            options.put("syncSafePlace", "N");
        }

        options.put("TagEnhancedTracking", "Y");
        String currentDeviceId = this.deviceId;
        // compatibleVersion is fixed at 1, and the server URL is derived from the same region
        // string.
        FmmServerInfo info = new FmmServerInfo();
        info.region = region;
        info.deviceId = currentDeviceId;
        info.compatibleVersion = "1";
        info.supported = options;
        info.fmmServerUrl = FmmServerInfo.getServerUrl(region);
        return info;
    }

    /**
     * Returns the id unchanged; public and non-final, so a subclass can change the ids
     * toWearableInfos emits.
     */
    public String toDeviceId(String id) {
        return id;
    }

    @Override
    public final void dump(FileDescriptor descriptor, PrintWriter writer, String[] args) {
        super.dump(descriptor, writer, args);
        if (!FmmSettingUtil.isElveVioEnabled(this.getApplicationContext())) {
            LOG.getClass();
            DebugLogger.primaryBuffer.dump(descriptor, writer, args);
            DebugLogger.secondaryBuffer.dump(descriptor, writer, args);
        }
    }

    /**
     * A new MonitoringHandler loads the list on each call; synchronized on the service like the
     * other synchronized methods.
     */
    public synchronized List getWearables() {
        return new MonitoringHandler().loadDeviceList(this.getApplicationContext());
    }

    /**
     * Returns null when the wearable is not registered, account info is missing, no current config
     * type exists, or toWearableInfos rejects the status count.
     */
    public WearableStatusItem[] getWearableInfo(String wearableId, String type) {
        WearableStatusItem[] infos = null;
        WearableStore store = WearableStore.getInstance(this.getApplicationContext());
        WearableBase wearable = store.findWearable(new WearableManager().getSession(), wearableId);
        if (wearable == null) {
            String maskedId;
            if (wearableId != null) {
                maskedId = LogUtils.maskValue(wearableId);
            } else {
                maskedId = "null";
            }
            LOG.info("not registered wearable. : " + maskedId + ", type : " + type);
            return null;
        }

        try {
            // If the wearable's target package is disabled but the wearable still reads connected,
            // its status is cleared and saved to the store; a missing package is only logged.
            if (!this.getPackageManager().getApplicationInfo(wearable.getTargetPkg(), 0).enabled
                    && wearable.getConnected()) {
                wearable.clearStatus();
                store.updateWearable(wearable);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.logException(e);
        }

        int domainRegion = AccountUtil.getKmsDomainRegion(this.getApplicationContext());
        if (this.accountSession.getAccountInfo() == null) {
            LOG.warn("account info is null");
            return infos;
        }

        LOG.info("getWearableInfoCore : " + wearable);
        FmmConfigType currentType = wearable.getCurrentType(this.accountSession.getAccountInfo().getUserId(),
                this.accountSession.getAccountInfo().getDeviceId(), domainRegion);
        if (currentType != null) {
            // When the stored reserved setting differs from the current config type, the reserved
            // one wins: reserved 2 with current type 1 reads state for FmmConfigType.value(2).
            int reservedType = wearable.getReservedSetting().intValue();
            int configType = currentType.type();
            infos = this.toWearableInfos(wearable.getWearableState(reservedType != configType
                    ? FmmConfigType.value(wearable.getReservedSetting().intValue()) : currentType));
            if (infos != null) {
                Arrays.stream(infos).forEach(new SwitchConsumer(0));
            }
        }

        // The nickname change is reported even when no config type was found and infos stays null.
        this.deviceIdProvider.reportNickNameChange(this.getApplicationContext(), wearable);
        return infos;
    }

    /**
     * The first key per Bluetooth address wins, and later calls for that address return at once.
     * getPrivateId() must be non-null, since it is split before any check.
     */
    public final synchronized void storeSecretKey(BluetoothDevice device, MonitoringDevice monitoringDevice) {
        String address = device.getAddress();
        if (this.secretKeys.containsKey(address)) {
            return;
        }

        // An offline private id consists of three ':'-separated parts, the first one being the key
        String[] privateIdParts = monitoringDevice.getPrivateId().split(":");
        byte[] secretKey;
        if (privateIdParts.length == 3) {
            String deviceAddress = device.getAddress();
            FmmLogger logger = DeviceUtil.logger;
            LOG.info("makeSecretKey( offline )  : " + LogUtils.maskValue(deviceAddress));
            secretKey = Base64.decode(privateIdParts[0], Base64.NO_WRAP);
        } else {
            String deviceAddress = device.getAddress();
            LOG.info("makeSecretKey ( online )  : " + LogUtils.maskValue(deviceAddress));
            secretKey = TagHandler.getCFKeyManager(this.getApplicationContext())
                    .getGattSecret(monitoringDevice.getDeviceId(), null);
        }

        this.secretKeys.putIfAbsent(device.getAddress(), secretKey);
    }

    /**
     * Called from onCreate, it runs super.onCreate itself, then sets up the account session,
     * device id, unknown-tag DB handler, GATT registry and session holder, and finally starts
     * operationThread.
     */
    public final synchronized void initialize() {
        super.onCreate();
        this.status = 1;
        this.accountSession = AccountManager2.getInstance(this);
        AccountVO accountInfo = this.accountSession.getAccountInfo();
        // Falls back to the platform device id when there is no account or its device id is empty.
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getDeviceId())) {
            this.deviceId = accountInfo.getDeviceId();
        } else {
            Context applicationContext = this.getApplicationContext();
            this.deviceId = AndroidUtil.getDeviceIdWithType(applicationContext);
        }

        this.utaManager = UnknownTagDbHandler.getInstance(this.getApplicationContext());
        BleDeviceRegistry registry;
        // Creates the shared BleDeviceRegistry once under the class lock, so every caller gets the
        // same instance.
        synchronized (BleDeviceRegistry.class) {
            if (BleDeviceRegistry.instance == null) {
                BleDeviceRegistry created = new BleDeviceRegistry();
                created.logger = new FmmLogger("FmeGattManager");
                created.connections = new ConcurrentHashMap<>();
                BleDeviceRegistry.instance = created;
            }
            registry = BleDeviceRegistry.instance;
        }
        this.gattManager = registry;
        FmeSessionHolder sessionHolder = new FmeSessionHolder(LOG);
        this.requestManager = sessionHolder;
        AccountManager2 session = this.accountSession;
        Context applicationContext = this.getApplicationContext();
        // The holder gets the application context, not the service itself.
        sessionHolder.accountSession = session;
        sessionHolder.context = applicationContext;
        this.securityPolicy = OfflinePolicyManager.getInstance();
        this.deviceIdProvider = new WearableManager();
        HandlerThread thread = new HandlerThread("FME_OPERATION_HANDLER_NAME");
        this.operationThread = thread;
        // Started here so the thread's looper exists when onCreate builds handler.
        thread.start();
    }

    /**
     * Unbind teardown reached through onUnbind: clears callbacks, releases the GATT registry and
     * lets the thread finish its queued messages before quitting. If the latest startMonitoring
     * was a nearby one, a new startMonitoring intent carries only the policy's window and
     * interval, with no device extra.
     */
    public final synchronized boolean handleUnbind(Intent intent) {
        LOG.info("lifecycle :  onUnbind");
        this.statusCallbacks.clear();
        this.gattManager.release();
        this.operationThread.quitSafely();
        if (this.nearbyMonitoring) {
            try {
                Intent monitoringIntent = new Intent("startMonitoring");
                monitoringIntent.setClassName("com.samsung.android.fmm",
                        "com.samsung.android.fme.plugin.FmeSupportFindingService");
                Bundle extras = new Bundle();
                PolicyVO policy = this.securityPolicy.getPolicy(this.getApplicationContext());
                extras.putInt("window", policy.getNearbyScanWindow());
                extras.putInt("interval", policy.getNearbyScanInterval());
                monitoringIntent.putExtras(extras);
                this.startService(monitoringIntent);
            } catch (Exception e) {
                LOG.logException(e);
            }
        }

        return super.onUnbind(intent);
    }

    /**
     * Accepts only a registered wearable and a RING command with a non-empty status; anything else
     * returns false at once.
     */
    public boolean requestOperation(String wearableId, String type, Bundle request, OperationCallbackProxy callback) {
        LOG.debug("requestOperation : " + LogUtils.maskValue(wearableId) + ", " + type);
        BaseDeviceVO wearable = WearableStore.getInstance(this.getApplicationContext())
                .findWearable(this.deviceIdProvider.getSession(), wearableId);
        if (wearable == null) {
            StringBuilder builder = new StringBuilder("not registered wearable. : ");
            String maskedId = wearableId != null ? LogUtils.maskValue(wearableId) : "null";
            LOG.info(builder.append(maskedId).append(", type : ").append(type).toString());
            return false;
        }

        String command = request.getString("cmd");
        String commandStatus = request.getString("status");
        // Example: cmd=RING with status=start passes, while cmd=RING with an empty status, or
        // cmd=LOCK, is rejected.
        if (TextUtils.isEmpty(command) || (TextUtils.isEmpty(commandStatus) || !"RING".equals(command))) {
            LOG.error("not supported operation : " + command + ", " + commandStatus);
            return false;
        }

        OperationVO operation = new OperationVO();
        operation.setDeviceId(wearableId);
        operation.setOperation(command);
        operation.setDeviceType(wearable.getType());
        // userId stays unset when no account is loaded.
        if (this.accountSession.getAccountInfo() != null) {
            operation.setUserId(this.accountSession.getAccountInfo().getUserId());
        }

        JSONObject data = new JSONObject();
        try {
            data.put("status", commandStatus);
            operation.setData(data);
        } catch (JSONException e) {
            LOG.logException(e);
            return false;
        }

        LOG.debug("operationVO : " + operation);
        // A true result only means the message was queued on handler; the outcome reaches callback
        // later through the OperationResultHandler2 placed in the bundle.
        Message message = new Message();
        Bundle messageData = new Bundle();
        messageData.putString("FMM_EVENT_ACTION", "fmmOperation");
        messageData.putString("action", "D2D_Operation");
        messageData.putSerializable("operation", operation);
        OperationResultHandler2 resultHandler = new OperationResultHandler2();
        resultHandler.dispatcher = callback;
        messageData.putSerializable("callback", resultHandler);
        messageData.putString("deviceId", wearableId);
        messageData.putString("deviceType", wearable.getType());
        messageData.putSerializable("wearable", wearable);
        messageData.putParcelable("bundle", request);
        message.setData(messageData);
        this.handler.sendMessage(message);
        return true;
    }

    public boolean sendRequest(String deviceId, String deviceType, int requestId, boolean enabled, KeyPairVO keyPair,
            FindingOptionSettingCallbackProxy callback) {
        // Delegates to the session holder with a new DeviceIdResolver(11) on each call and returns
        // the holder's result.
        return this.requestManager.setFindingOption(deviceId, deviceType, requestId, enabled, keyPair, callback,
                new DeviceIdResolver(11));
    }

    /**
     * Registers only when no receiver exists and unregisters only when one does, so repeated bind
     * or unbind calls change nothing further. Any exception is logged.
     */
    public final synchronized void setFmeSupportReceiver(boolean register) {
        try {
            LOG.debug("setFmeSupportReceiver : " + register);
            if (register && this.receiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.samsung.android.fme.FME_WEARABLE_EVENT");
                filter.addAction("com.samsung.android.fme.MONITORING_DEVICE_EVENT");
                filter.addAction("com.samsung.android.fme.UNKNOWN_TAG_SEARCH_EVENT");
                filter.addAction("complete_acc_info");
                this.receiver = new MultiplexReceiver(9, this);
                // From SDK 31 the overload with a flags argument is used; earlier versions use the
                // one without it.
                if (Build.VERSION.SDK_INT >= 31) {
                    // Only broadcasters holding the DSMLAWMO permission can deliver these intents
                    // to the receiver.
                    this.getApplicationContext().registerReceiver(this.receiver, filter,
                            "com.sec.android.permission.DSMLAWMO", null, 2);
                } else {
                    this.getApplicationContext().registerReceiver(this.receiver, filter,
                            "com.sec.android.permission.DSMLAWMO", null);
                }
            } else if (!register && this.receiver != null) {
                this.getApplicationContext().unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * Returns false only when the request has no device; otherwise it returns true, even if
     * starting the finding service throws.
     */
    public synchronized boolean startMonitoring(StartMonitoringVO request) {
        if (request.getDevice() == null) {
            return false;
        }

        // Reset on each request, so only the latest request decides whether unbind resends nearby
        // scanning.
        this.nearbyMonitoring = false;
        // Zero window and interval mean nearby monitoring with the policy's scan settings
        if (request.getWindow() == 0 && request.getInterval() == 0) {
            this.nearbyMonitoring = true;
            PolicyVO policy = this.securityPolicy.getPolicy(this.getApplicationContext());
            request.setWindow(policy.getNearbyScanWindow());
            request.setInterval(policy.getNearbyScanInterval());
            // Nearby mode also fills zero timing fields with defaults, 300 for notification
            // display time and 180 for extra connecting time; values already set are kept.
            if (request.getDevice().getNotiDisplayTime() == 0L) {
                request.getDevice().setNotiDisplayTime(300L);
            }

            if (request.getDevice().getExtraTimeForConnecting() == 0L) {
                request.getDevice().setExtraTimeForConnecting(180L);
            }
        }

        int window = request.getWindow();
        int interval = request.getInterval();
        String monitoredDeviceId = request.getDevice().getDeviceId();
        LOG.info("startMonitoring : " + window + ", " + interval + " : " + LogUtils.maskValue(monitoredDeviceId)
                + ", " + DeviceUtil.maskIdentifier(request.getDevice().getPrivateId()));
        if (request.getDeviceFindCallBack() != null) {
            this.findCallback = request.getDeviceFindCallBack();
        } else {
            LOG.error("deviceFindCallBack is null");
        }

        try {
            // Explicit intent to FmeSupportFindingService in the com.samsung.android.fmm package;
            // publicAddress is added only when present.
            Intent intent = new Intent("startMonitoring");
            intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fme.plugin.FmeSupportFindingService");
            Bundle extras = new Bundle();
            extras.putParcelable("device", request.getDevice());
            extras.putInt("window", request.getWindow());
            extras.putInt("interval", request.getInterval());
            extras.putInt("requestSrc", request.getRequestSrc());
            if (request.getPublicAddress() != null) {
                extras.putString("publicAddress", request.getPublicAddress());
            }

            intent.putExtras(extras);
            this.startService(intent);
        } catch (Exception e) {
            LOG.logException(e);
        }

        LOG.debug("startMonitoring completed");
        return true;
    }

    /**
     * Registers the callback only for a wearable that WearableStore knows; the entry replaces any
     * earlier callback for that id and lasts until unbind clears the map.
     */
    public boolean startStatusChangeMonitoring(String wearableId, String type, WearableStatusChangeCallbackProxy callback) {
        LOG.info("startStatusChangeMonitoring : " + LogUtils.maskValue(wearableId) + ", " + type);
        if (WearableStore.getInstance(this.getApplicationContext())
                .findWearable(this.deviceIdProvider.getSession(), wearableId) != null) {
            this.statusCallbacks.put(wearableId, callback);
            return true;
        }

        StringBuilder builder = new StringBuilder("not registered wearable. : ");
        String maskedId = wearableId != null ? LogUtils.maskValue(wearableId) : "null";
        LOG.info(builder.append(maskedId).append(", type : ").append(type).toString());
        return false;
    }

    /**
     * Sends stopMonitoring with the device to FmeSupportFindingService, then blocks the calling
     * thread for 200 ms; any exception, including an interrupted sleep, is only logged.
     */
    public void stopMonitoring(MonitoringDevice device) {
        try {
            Intent intent = new Intent("stopMonitoring");
            intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fme.plugin.FmeSupportFindingService");
            Bundle extras = new Bundle();
            extras.putParcelable("device", device);
            intent.putExtras(extras);
            this.startService(intent);
            Thread.sleep(200L);
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        LOG.info("lifecycle : onBind");
        this.setFmeSupportReceiver(true);
        Context applicationContext = this.getApplicationContext();
        AccountVO accountInfo = this.accountSession.getAccountInfo();
        DebugLogger findingLog = FindingServiceUtil.LOG;
        if (accountInfo == null) {
            findingLog.error("accountInfo is null.");
        } else {
            String savedName = PrefUtil.getString(applicationContext, "setting_dvc_name", false);
            String deviceName = Settings.Global.getString(applicationContext.getContentResolver(), "device_name");
            if (TextUtils.isEmpty(savedName)) {
                findingLog.debug("Device name empty. update device name");
            } else {
                findingLog.debug("Check dvc name");
                if (TextUtils.equals(savedName, deviceName)) {
                    return this.binder;
                }
            }
            LawmoUtil.startOperation(13, applicationContext, new Bundle());
        }
        return this.binder;
    }

    @Override
    public void onCreate() {
        this.initialize();
        LOG.info("FmeSupportService created.");
        this.handler = new Handler(this.operationThread.getLooper(), new FmmMessageHandler(this, 1));
    }

    @Override
    public final void onDestroy() {
        LOG.debug("lifecycle : onDestroy");
        this.requestManager.getClass();
        this.operationThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        LOG.debug("onStartCommand");
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            LOG.debug(action);
            Message message = new Message();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.putString("FMM_EVENT_ACTION", "fmmOperation");
                extras.putString("action", action);
                message.setData(extras);
                this.handler.sendMessage(message);
            } else {
                LOG.debug("empty data");
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final synchronized boolean onUnbind(Intent intent) {
        LOG.info("lifecycle :  onUnbind");
        this.setFmeSupportReceiver(false);
        return this.handleUnbind(intent);
    }
}
