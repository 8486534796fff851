/*
 * Runs one of three background jobs, chosen by the constructor used, on one task object whose
 * loosely typed fields hold different things per job. Job 0 takes a location and a list of scanned
 * devices, checks location mode, network and list size, and drops devices whose stored hop count
 * is not zero. It then splits the rest into per-vendor report subtasks, a tracker operation task
 * and a possible alert service start. Job 1 removes a local secret key, posts an unregister
 * request to a server and broadcasts the outcome. Job 2 reads ids and a token from a bundle in
 * checkCondition, then sends an async remote-ring options request.
 */
package app.ble;

import task.TaskBase;
import app.receiver.DispatchRunnable;
import app.receiver.TagGeofenceController;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.fme.uta.ChaserResponseHandler;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.TokenList;
import com.samsung.android.fmm.common.vo.CFDevice;

import account.AccountUtil;
import activation.NmsAuthManager;
import app.dm.DomainUtil;
import app.device.store.DeviceStore;
import app.lba.TaskManager;
import app.lba.TrackerOperationTask;
import location.LocationProvider;
import registry.BleDeviceRegistry;
import app.tag.TagHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Behaviour branches on the final type field in run and checkCondition, so a task keeps one job
 * for its whole life.
 */
public final class DeviceTask extends TaskBase {
    // 0: location report, 1: key pair unregistration, 2: chaser remote ring options
    public final int type;

    /**
     * The six fields below are reused per job: for job 0, input is the DeviceStore, target the
     * device list, source the Location and payload a TokenList. For job 1, input is the account,
     * source the TagHandler, target a TagGeofenceController and payload the device id. For job 2,
     * input is the Bundle, and checkCondition fills source, target and payload.
     */
    public Object input;
    public Context context;
    public Serializable logger;
    public Object target;
    public Object payload;
    public Object source;

    /**
     * Sets only the type; the bundle constructor chains here, so job 2 falls to the default
     * branches of run and checkCondition.
     */
    public DeviceTask() {
        this.type = 2;
    }

    /**
     * The logger is an FmmLogger here, unlike the DebugLogger of the other jobs; the default
     * branches cast to FmmLogger, so the two must match.
     */
    public DeviceTask(Context context, Bundle bundle) {
        this();
        this.logger = new FmmLogger("CFChangeRingTargetTask");
        this.context = context;
        this.input = bundle;
    }

    /**
     * The device list is stored by reference and later pruned in place by cancelMultiHopDevices,
     * so the caller's list shrinks too.
     */
    public DeviceTask(Context context, Location location, ArrayList<CFDevice> devices) {
        this.type = 0;
        this.logger = new DebugLogger("CFReportLocationTask");

        FmmLogger logger = DeviceUtil.logger;
        // The interval in milliseconds is 10000 by default and 120000 when Build.TYPE is exactly
        // "user"; an empty type keeps 10000.
        long interval = 10000;
        String type = Build.TYPE;
        if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "user")) {
            interval = 120000;
        }

        // Each task gets its own TokenList, so the lastRequestTime written in requestUtaTask
        // belongs to this instance only.
        this.payload = new TokenList(interval);
        this.context = context;
        this.input = DeviceStore.getInstance(context);
        this.target = devices;
        this.source = location;
    }

    /**
     * accountVO is dereferenced here for the device id, so a null account throws in the
     * constructor before run can log its null check.
     */
    public DeviceTask(Context context, AccountVO accountVO, TagHandler tagHandler) {
        this.type = 1;
        this.logger = new DebugLogger("CFDeviceUnregisterKeyTask");

        this.context = context;
        this.input = accountVO;
        this.source = tagHandler;
        // The controller created here later carries the unregister REST request in run.
        this.target = new TagGeofenceController(context);
        this.payload = accountVO.getDeviceId();
    }

    /**
     * Each branch catches its own exceptions and returns, so run never throws to the task executor
     * from the guarded steps.
     */
    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // The condition check runs first and in its own try, so an exception there stops
                // the job before any device is touched.
                Context context = this.context;
                DebugLogger debugLogger = (DebugLogger) this.logger;
                boolean conditionMet;
                try {
                    conditionMet = checkCondition();
                } catch (Exception e) {
                    debugLogger.printException(e);
                    return;
                }
                ArrayList devices = (ArrayList) this.target;
                try {
                    if (!conditionMet) {
                        debugLogger.notice("checkCondition was failed. : all CFDevices(" + devices.size() + ") report cancelled.");
                        return;
                    }
                    // This must come before the count is recorded and the lists are filtered,
                    // because it removes devices with a non-zero hop count from the shared list.
                    cancelMultiHopDevices();
                    // Records the count that remains after pruning; for example, 5 scanned devices
                    // with 2 multi-hop ones record "3".
                    BleDeviceRegistry.getInstance(context).record(1, String.valueOf(devices.size()));
                    // Devices passing the first filter go to per-vendor reporting; the second
                    // filter below selects those for the tracker operation task.
                    ArrayList galaxyDevices = (ArrayList) devices.stream().filter(new DeviceFilter(0)).collect(Collectors.toList());
                    if (!galaxyDevices.isEmpty()) {
                        debugLogger.notice("galaxy device count : " + galaxyDevices.size());
                        reportDevicesByVendor(galaxyDevices);
                    }
                    // A device can appear in both lists if both filters accept it, since each
                    // stream reads the full pruned list.
                    ArrayList galaxyTags = (ArrayList) devices.stream().filter(new DeviceFilter(1)).collect(Collectors.toList());
                    if (!galaxyTags.isEmpty()) {
                        debugLogger.notice("galaxy tag count : " + galaxyTags.size());
                        Bundle bundle = new Bundle();
                        bundle.putString("resultCode", "1002");
                        try {
                            if (!galaxyTags.isEmpty()) {
                                // The tracker task receives the same Location under the key
                                // "HELPER_LOCATE" along with a fixed result code string.
                                bundle.putParcelable("HELPER_LOCATE", (Location) this.source);
                                TaskManager.getInstance().submit(new TrackerOperationTask(context, galaxyTags, bundle));
                            } else {
                                debugLogger.debug("tracker device size is 0");
                            }
                        } catch (Exception e) {
                            debugLogger.printException(e);
                        }
                        // Reached only when the tracker list is non-empty, and even when
                        // submitting the tracker task threw, because that failure is caught just
                        // above.
                        requestUtaTask();
                    }
                } catch (Exception e) {
                    debugLogger.printException(e);
                }
                return;
            }
            // Every exit from this branch sends the unregister result broadcast, with true only
            // after a 200 response code.
            case 1: {
                Context context = this.context;
                boolean supported = FmmSettingUtil.isSupported(context);
                DebugLogger debugLogger = (DebugLogger) this.logger;
                boolean result = false;
                // Failing any of these checks skips the request and drops to the shared warning
                // and false broadcast at the end of the branch.
                if (supported) {
                    AccountVO accountVO = (AccountVO) this.input;
                    if (accountVO != null) {
                        TagHandler keyManager = (TagHandler) this.source;
                        if (keyManager != null) {
                            String deviceId = (String) this.payload;
                            if (!TextUtils.isEmpty(deviceId)) {
                                try {
                                    JSONObject body = new JSONObject();
                                    // The local secret key is removed before the server call, so
                                    // it is gone even when the request later fails or returns a
                                    // non-200 code.
                                    keyManager.removeSecretKey();
                                    body.put("deviceId", deviceId);
                                    body.put("userId", accountVO.getUserId());
                                    int region = AccountUtil.getKmsDomainRegion(context);
                                    // The server host comes from a domain lookup with the
                                    // account's key-server region and is forced to an https
                                    // prefix; an empty result ends with a false broadcast.
                                    String serverUrl = FmeCommonUtils.ensureHttpsPrefix(DomainUtil.getNmsDomain(2000, region));
                                    // Ends with a false result broadcast.
                                    if (TextUtils.isEmpty(serverUrl)) {
                                        debugLogger.critical("Unknown url");
                                        Intent intent = new Intent("com.samsung.android.fme.DVCE_UNREG_KEYPAIR_RESULT");
                                        intent.putExtra("result", false);
                                        intent.setPackage(context.getPackageName());
                                        context.sendBroadcast(intent);
                                        return;
                                    }
                                    // The last known location is passed into the proxy header
                                    // builder together with the offline policy and the same
                                    // region.
                                    Location location = new LocationProvider(false).getLastLocation(context);
                                    JSONObject response = ((TagGeofenceController) this.target)
                                            .sendRestRequestWithParams(serverUrl + "/fmm/v2/kms/of/node/e2ee/off", body,
                                                    new NmsAuthManager(context, 10)
                                                            .buildProxyHeaders(context, region, OfflinePolicyManager.getInstance().getPolicy(context),
                                                                    location));
                                    if (response == null) {
                                        debugLogger.critical("request result is null");
                                        ((DebugLogger) this.logger).notice("handleRegResult");
                                        // A null response posts a dispatch runnable on the main
                                        // thread, as the non-200 path does, then broadcasts false
                                        // and returns early.
                                        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(27, this));
                                        Intent intent = new Intent("com.samsung.android.fme.DVCE_UNREG_KEYPAIR_RESULT");
                                        intent.putExtra("result", false);
                                        intent.setPackage(context.getPackageName());
                                        context.sendBroadcast(intent);
                                        return;
                                    }
                                    // getInt throws if "responseCode" is missing or not numeric;
                                    // the catch below then leaves result false.
                                    int responseCode = response.getInt("responseCode");
                                    debugLogger.notice("Unreg key result : " + responseCode);
                                    if (responseCode == 200) {
                                        result = true;
                                        // Success clears the stored registration date and turns
                                        // the unregister retry flag off.
                                        PrefUtil.putString(context, false, "E2E_REG_DATE", "");
                                        FmmSettingUtil.setUnregisterRetry(context, false);
                                    } else {
                                        ((DebugLogger) this.logger).notice("handleRegResult");
                                        // Any code other than 200 turns the retry flag on, and
                                        // result stays false for the broadcast below.
                                        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(27, this));
                                        FmmSettingUtil.setUnregisterRetry(context, true);
                                    }
                                } catch (Exception e) {
                                    debugLogger.printException(e);
                                }
                                // The broadcast is limited to this app's own package and is sent
                                // after both the success path and a caught exception.
                                Intent intent = new Intent("com.samsung.android.fme.DVCE_UNREG_KEYPAIR_RESULT");
                                intent.putExtra("result", result);
                                intent.setPackage(context.getPackageName());
                                context.sendBroadcast(intent);
                                return;
                            }
                            debugLogger.critical("deviceId is null");
                        } else {
                            debugLogger.critical("account vo or key manager is null");
                        }
                    } else {
                        debugLogger.critical("account vo or key manager is null");
                    }
                }
                // Reached when the feature is unsupported or a required input is missing; the log
                // text is the same in every case.
                debugLogger.warn("checkCondition was failed.");
                Intent intent = new Intent("com.samsung.android.fme.DVCE_UNREG_KEYPAIR_RESULT");
                intent.putExtra("result", false);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                return;
            }
            default: {
                // Job 2 path: source, target and payload are only valid after checkCondition
                // returns true, since that call fills them from the bundle.
                Context context = this.context;
                FmmLogger fmmLogger = (FmmLogger) this.logger;
                try {
                    fmmLogger.info("run");
                    // When the check fails nothing is sent and no result is reported from this
                    // method.
                    if (checkCondition()) {
                        TagHandler requester = new TagHandler(context, 28);
                        HashMap headers = new HashMap<>();
                        headers.put("Authorization", "Bearer " + (String) this.payload);
                        // A bundle without "region" yields 0, which getChaserUrl maps to the
                        // default host format.
                        String url = getChaserUrl(((Bundle) this.input).getInt("region"));
                        JSONObject body = new JSONObject();
                        JSONObject remoteRing = new JSONObject();
                        remoteRing.put("enabled", true);
                        remoteRing.put("preTargetId", (String) this.target);
                        remoteRing.put("targetId", (String) this.source);
                        remoteRing.put("targetName", Settings.Global.getString(context.getContentResolver(), "device_name"));
                        body.put("remoteRing", remoteRing);
                        ChaserResponseHandler responseHandler = new ChaserResponseHandler(1, this);
                        // The https scheme is added here because getChaserUrl returns a host and
                        // path without one, so requestUrl is never empty in practice.
                        String requestUrl = "https://".concat(url);
                        boolean empty = TextUtils.isEmpty(requestUrl);
                        DebugLogger requestLogger = (DebugLogger) requester.primary;
                        if (empty) {
                            requestLogger.critical("requestUrl is null");
                        } else if (TextUtils.isEmpty(body.toString())) {
                            requestLogger.critical("body is null");
                        } else {
                            // The response is handled asynchronously by the ChaserResponseHandler
                            // created above with this task.
                            requester.sendRequestAsync(headers, requestUrl, body, responseHandler, 2);
                        }
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                return;
            }
        }
    }

    /**
     * For job 0 this only tests preconditions; for job 2 it also writes the device ids and token
     * into the task fields as a side effect.
     */
    public boolean checkCondition() {
        boolean hasSamsungAccount;
        boolean locationEnabled;
        int taskType = this.type;
        Serializable serializable = this.logger;
        Context context = this.context;
        switch (taskType) {
            case 0:
                ArrayList devices = (ArrayList) this.target;
                DebugLogger debugLogger = (DebugLogger) serializable;
                boolean result = false;
                try {
                    // getInt without a default throws when the setting is absent; the catch below
                    // then returns false.
                    int locationMode = Settings.Secure.getInt(context.getContentResolver(), "location_mode");
                    if (locationMode != 0) {
                        locationEnabled = true;
                    } else {
                        locationEnabled = false;
                    }
                    boolean isAnyNetworkConnected = DeviceUtil.isAnyNetworkConnected(context);
                    debugLogger.debug("V2 Task condition : devices(" + devices.size() + "), loc option(" + locationEnabled + "), network(" + isAnyNetworkConnected + ")");
                    // All three must hold, so an empty device list alone cancels the report even
                    // with location and network on.
                    if (locationEnabled && isAnyNetworkConnected && !devices.isEmpty()) {
                        result = true;
                    }
                    return result;
                } catch (Exception e) {
                    debugLogger.printException(e);
                    return false;
                }
            default:
                // Without an account on the device the bundle is never read, so source, target and
                // payload keep their earlier values.
                if (DeviceUtil.hasSamsungAccount(context)) {
                    FmmLogger fmmLogger = (FmmLogger) serializable;
                    try {
                        Bundle bundle = (Bundle) this.input;
                        if (bundle == null) {
                            fmmLogger.error("Bundle is null");
                        } else {
                            // The current device id goes into source and the previous one into
                            // target; run later sends them as targetId and preTargetId.
                            this.source = bundle.getString("curDvcId");
                            this.target = bundle.getString("preDvcId");
                            if (TextUtils.isEmpty((String) this.source) || TextUtils.isEmpty((String) this.target)) {
                                fmmLogger.error("Invalid device ids");
                            } else {
                                // The token is read only once both ids are non-empty, and run
                                // sends it as a Bearer authorization header.
                                this.payload = bundle.getString("accessToken");
                                if (TextUtils.isEmpty((String) this.payload)) {
                                    fmmLogger.error("Invalid sa token");
                                } else {
                                    return true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        fmmLogger.logException(e);
                    }
                    fmmLogger.info("Invalid parameter");
                    hasSamsungAccount = false;
                } else {
                    ((FmmLogger) serializable).info("Account not exist");
                    hasSamsungAccount = false;
                }
                return hasSamsungAccount;
        }
    }

    /**
     * Builds the host and path for the remote-ring options endpoint from a region code, falling
     * back to the default format for unlisted codes.
     */
    public String getChaserUrl(int region) {
        FmmLogger fmmLogger = (FmmLogger) this.logger;
        String urlFormat = "client.smartthings.com/chaser%s";
        try {
            // Region -1 is resolved from a stored domain preference: empty means 10, text
            // containing "dev" means 1, anything else means 4.
            if (region == -1) {
                String domain = PrefUtil.getString(this.context, "mg_prop_domain", true);
                if (TextUtils.isEmpty(domain)) {
                    fmmLogger.info("Use prd region for chaser");
                    region = 10;
                } else if (domain.contains("dev")) {
                    fmmLogger.info("Use dev region for chaser");
                    region = 1;
                } else {
                    fmmLogger.info("Use stg region for chaser");
                    region = 4;
                }
            }
            // Region 1 selects the dev format, 7 the act format, 4 or 5 the stg format, 10 to 12
            // log and keep the default, and any other value keeps the default silently.
            if (region != 1) {
                if (region != 7) {
                    if (region != 4 && region != 5) {
                        switch (region) {
                            case 10:
                            case 11:
                            case 12:
                                fmmLogger.info("Use chaser prd region");
                                break;
                        }
                    } else {
                        fmmLogger.info("Use chaser stg region");
                        urlFormat = "stg.service.example/chaser%s";
                    }
                } else {
                    fmmLogger.info("Use chaser act region");
                    urlFormat = "acc.service.example/chaser%s";
                }
            } else {
                fmmLogger.info("Use chaser dev region");
                urlFormat = "dev.service.example/chaser%s";
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
        // For example, region 5 gives the stg host followed by "/chaser/users/button/options"; an
        // exception above still returns the default or already chosen format.
        return String.format(urlFormat, "/users/button/options");
    }

    /**
     * Walks the shared device list with an iterator so removal during the loop does not break
     * iteration.
     */
    public void cancelMultiHopDevices() {
        Iterator it = ((ArrayList) this.target).iterator();
        while (it.hasNext()) {
            CFDevice device = (CFDevice) it.next();
            CFDevice findDevice = ((DeviceStore) this.input).findDevice(device.getPrivId());
            // Each device is looked up in the store by its private id, and the stored hop count
            // decides the outcome, not the scanned object's.
            if (findDevice.getHopCnt() != 0) {
                ((DebugLogger) this.logger).warn("cancelled device by multihop : " + findDevice.getPrivId() + ", " + findDevice.getHopCnt());
                it.remove();
            } else {
                DeviceStore deviceStore = (DeviceStore) this.input;
                String privId = findDevice.getPrivId();
                // marks the stored device as having completed its multi-hop advertisement
                synchronized (deviceStore) {
                    try {
                        CFDevice storedDevice = deviceStore.findDevice(privId);
                        if (storedDevice != null) {
                            // A zero hop count is replaced by 1000 and saved, so the same device
                            // is dropped as multi-hop on a later pass.
                            storedDevice.setHopCnt(1000);
                            ((DebugLogger) deviceStore.first).notice("completeMultiHopAdvertise : " + storedDevice);
                            deviceStore.updateDevice(storedDevice);
                        }
                    } catch (Exception e) {
                        ((DebugLogger) deviceStore.first).printException(e);
                    }
                }
            }
        }
    }

    /**
     * Starts the unknown-tag alert service with the report location, gated by a static flag and
     * the TokenList interval.
     */
    public void requestUtaTask() {
        TokenList tokenList = (TokenList) this.payload;
        Context context = this.context;
        DebugLogger debugLogger = (DebugLogger) this.logger;
        try {
            // When the flag is false nothing is started and lastRequestTime is left unchanged.
            if (!RssiDeviceFilter.initialized) {
                debugLogger.debug("uta is not enabled.");
            } else if (!tokenList.isIntervalPassed()) {
                debugLogger.notice("UTA requestUtaTask will be passed.");
            } else {
                // The request time is stamped before the service starts, under the TokenList lock,
                // so the next check measures from this attempt.
                synchronized (tokenList) {
                    tokenList.lastRequestTime = System.currentTimeMillis();
                }
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.fme.FME_UTA_LOCATION_BY_OFFLINE_FINDING_ACTION");
                intent.setPackage(context.getPackageName());
                Bundle bundle = new Bundle();
                bundle.putParcelable("location", (Location) this.source);
                intent.putExtras(bundle);
                // The explicit class name targets one service in this package, and startService
                // can throw, which the catch below logs.
                intent.setClassName(context.getPackageName(), "com.samsung.android.fme.uta.UnknownTagAlertService");
                context.startService(intent);
            }
        } catch (Exception e) {
            debugLogger.printException(e);
        }
    }

    /**
     * Groups the given devices by vendor id and hands each non-empty group to its own report
     * subtask on the report pool.
     */
    public void reportDevicesByVendor(ArrayList<CFDevice> devices) {
        Location location = (Location) this.source;
        DebugLogger debugLogger = (DebugLogger) this.logger;
        Context context = this.context;
        try {
            if (devices.isEmpty()) {
                debugLogger.debug("phone/tablet/wearable size is 0");
                return;
            }
            // Only vendor ids 0 to 5 are scanned, so for ids [0,0,3,7] two subtasks run, one with
            // two devices and one with one, and the device with id 7 is skipped.
            for (int vendorId = 0; vendorId < 6; vendorId++) {
                ArrayList<CFDevice> vendorDevices = new ArrayList<>();
                Iterator<CFDevice> it = devices.iterator();
                while (it.hasNext()) {
                    CFDevice next = it.next();
                    if (next.getVenderId() == vendorId) {
                        vendorDevices.add(next);
                    }
                }
                if (!vendorDevices.isEmpty()) {
                    TaskManager taskManager = TaskManager.getInstance();
                    LocationReporter subTask = new LocationReporter();
                    subTask.logger = new DebugLogger("CFReportSubTask");
                    subTask.context = context;
                    subTask.reportHandler = new TagGeofenceController(context);
                    subTask.devices = vendorDevices;
                    subTask.location = location;
                    // Each subtask gets its own controller and logger but shares this task's
                    // context and Location object.
                    taskManager.reportPool.execute(subTask);
                }
            }
        } catch (Exception e) {
            debugLogger.printException(e);
        }
    }
}
