/*
 * Keeps one locate-request record per tracker in preferences and uses it to gate locate tasks.
 * executeExternalLocate loads the record with getTrackerLocationRequest and updates its prediction
 * count, in-progress flag and whitelist expiry. When the request passes, it queues a
 * TrackerOperationTask through runLocateTask and writes the record back with
 * setTrackerLocationRequest; resetTrackerLocation clears the record. The record is stored as JSON
 * under "tag_loc_req_" plus the device id's hash code, so reader and writer must build that key
 * the same way. Two further helpers resolve a Bluetooth device from a stored address and post the
 * LBA notification.
 */
package find.lba;

import com.samsung.android.fmm.R;
import app.json.JsonBuilder;
import app.json.JsonMapper;
import app.lba.TaskManager;
import app.lba.TrackerOperationTask;
import app.policy.NotificationIntents;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fme.common.vo.TrackerLocationRequestVO;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.vo.CFDeviceV2;
import com.samsung.android.fmm.common.vo.STNotificationVO;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class FindingServiceUtil {
    public static final DebugLogger LOG = new DebugLogger("FmeSupportFindingServiceUtil");

    /**
     * Clears the stored record only when its whitelist expiry is -1, so a device under an active
     * block keeps its record. A missing deviceId does nothing, and failures are only logged.
     */
    public static void resetTrackerLocation(Context context, Bundle bundle) {
        try {
            String deviceId = bundle.getString("deviceId");
            if (!TextUtils.isEmpty(deviceId)) {
                LOG.debug("Reset tracker location request vo : " + LogUtils.maskValue(deviceId));
                TrackerLocationRequestVO trackerLocationRequest = getTrackerLocationRequest(context, deviceId);
                if (trackerLocationRequest != null && trackerLocationRequest.getWhitelistExpireTime() == -1) {
                    setTrackerLocationRequest(context, deviceId, null);
                }
            }
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * Never writes anything. When no record is stored, it returns a new one that starts now and is
     * not in progress, and the caller has to save it. Any failure, including a null deviceId
     * reaching hashCode, returns null instead of throwing.
     */
    public static TrackerLocationRequestVO getTrackerLocationRequest(Context context, String deviceId) {
        DebugLogger debugLogger = LOG;
        try {
            debugLogger.debug("getTrackerLocationRequestVO : " + LogUtils.maskValue(deviceId));
            String storedJson = PrefUtil.getString(context, "tag_loc_req_" + deviceId.hashCode(), false);
            if (TextUtils.isEmpty(storedJson)) {
                debugLogger.debug("Tracker location request info not exist");
                debugLogger.debug("put tracker location request vo : " + LogUtils.maskValue(deviceId));
                return new TrackerLocationRequestVO(deviceId, System.currentTimeMillis(), false);
            }
            TrackerLocationRequestVO trackerLocationRequestVO = (TrackerLocationRequestVO) new JsonMapper().fromJson(TrackerLocationRequestVO.class, storedJson);
            // Records whose start is at least 180000 ms (three minutes) old are treated as stale.
            // Example: stored start T, read at T+200000, and T <= T+20000 holds, so the returned
            // copy starts now and is no longer in progress. Only the returned copy changes, not
            // the stored JSON.
            if (trackerLocationRequestVO.getStartTime() <= System.currentTimeMillis() - 180000) {
                debugLogger.debug("Tracker Location time was expired");
                trackerLocationRequestVO.setStartTime(System.currentTimeMillis());
                trackerLocationRequestVO.setInProgress(false);
            }
            return trackerLocationRequestVO;
        } catch (Exception e) {
            debugLogger.logException(e);
            return null;
        }
    }

    /**
     * Only CFDeviceV2 values are resolved, with deviceNote used as the Bluetooth hardware address.
     * An address the adapter rejects, or a device with no Bluetooth adapter, throws inside the try
     * and gives null, as does any other CFDevice.
     */
    public static BluetoothDevice getWindowBluetoothDevice(CFDevice cFDevice) {
        BluetoothDevice bluetoothDevice;
        try {
            if (cFDevice instanceof CFDeviceV2) {
                String deviceAddress = ((CFDeviceV2) cFDevice).deviceNote;
                LOG.debug("getWindowBTDevice : " + cFDevice.getType() + ", " + deviceAddress);
                BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                StringBuilder sb = new StringBuilder("Window bt device : ");
                if (remoteDevice == null) {
                    bluetoothDevice = remoteDevice;
                    deviceAddress = "empty";
                } else {
                    deviceAddress = remoteDevice.getAddress();
                    bluetoothDevice = remoteDevice;
                }
                sb.append(deviceAddress);
                LOG.debug(sb.toString());
                return bluetoothDevice;
            }
        } catch (Exception e) {
            LOG.logException(e);
        }
        return null;
    }

    /**
     * The title and body are read from string resources at call time, so they follow the given
     * context's current locale.
     */
    public static void showLbaNotification(Context context) {
        LOG.debug("show LBA Notification");
        STNotificationVO sTNotificationVO = new STNotificationVO();
        sTNotificationVO.setTitle(context.getString(R.string.find_noti_title));
        sTNotificationVO.setBody(context.getString(R.string.lba_noti_body_generic));
        sTNotificationVO.setArgument(NotificationIntents.createLbaPayload());
        sTNotificationVO.setOnGoingDuration(3);
        sTNotificationVO.setOnGoingId(1000);
        sTNotificationVO.setOnGoingOption("start");
        NotificationIntents.sendNotificationIntent(context, sTNotificationVO);
    }

    /**
     * A null record stores an empty string rather than removing the key, and
     * getTrackerLocationRequest reads that as no record. An empty deviceId is logged and ignored,
     * and write failures are only logged.
     */
    public static void setTrackerLocationRequest(Context context, String deviceId, TrackerLocationRequestVO trackerLocationRequestVO) {
        try {
            LOG.debug("setTrackerLocationRequestVO : " + LogUtils.maskValue(deviceId));
            if (TextUtils.isEmpty(deviceId)) {
                LOG.debug("Invalid tracker location request vo");
                return;
            }
            JsonBuilder jsonBuilder = new JsonBuilder();
            jsonBuilder.prettyPrint = true;
            PrefUtil.putString(context, false, "tag_loc_req_" + deviceId.hashCode(), trackerLocationRequestVO == null ? "" : jsonBuilder.create().toJson(trackerLocationRequestVO));
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * Queues operation code 2 on TaskManager's reportPool and returns before it runs. The same
     * bundle object is passed on, so a predictionSupport change made by executeExternalLocate
     * reaches the task.
     */
    public static void runLocateTask(Context context, Bundle bundle) {
        try {
            TaskManager taskManager = TaskManager.getInstance();
            TrackerOperationTask trackerOperationTask = new TrackerOperationTask(2, context, bundle);
            taskManager.reportPool.execute(trackerOperationTask);
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * Synchronized on this instance, so the load, update and save of a record cannot interleave
     * with another call on the same object. Without predictionSupport, the request goes straight
     * to runLocateTask with no bookkeeping.
     */
    public final synchronized void executeExternalLocate(Context context, Bundle bundle) {
        try {
            DebugLogger debugLogger = LOG;
            debugLogger.engDebug("executeExternalLocate");
            if (bundle == null) {
                debugLogger.warn("Invalid location request data");
            } else if (!bundle.getBoolean("predictionSupport")) {
                runLocateTask(context, bundle);
            } else {
                String deviceId = bundle.getString("deviceId");
                if (TextUtils.isEmpty(deviceId)) {
                    debugLogger.warn("Invalid location request device id");
                    return;
                }
                TrackerLocationRequestVO trackerLocationRequest = getTrackerLocationRequest(context, deviceId);
                // A null record means reading or parsing failed, and the request is dropped
                // without running any task.
                if (trackerLocationRequest == null) {
                    return;
                }
                boolean needReport = bundle.getBoolean("needReport");
                debugLogger.debug("Tracker location info : " + trackerLocationRequest);
                long whitelistExpireTime = trackerLocationRequest.getWhitelistExpireTime();
                // Each prediction request adds one to the count. While a whitelist expiry lies in
                // the future, the method returns without saving, so the stored count is not
                // raised. Once the expiry has passed, the expiry, count and in-progress flag are
                // reset before going on.
                if (bundle.getBoolean("prediction")) {
                    trackerLocationRequest.setPredictionCnt(trackerLocationRequest.getPredictionCnt() + 1);
                    if (whitelistExpireTime != -1) {
                        if (whitelistExpireTime > System.currentTimeMillis()) {
                            debugLogger.debug("follow old location logic");
                            return;
                        } else {
                            trackerLocationRequest.setWhitelistExpireTime(-1);
                            trackerLocationRequest.setPredictionCnt(0);
                            trackerLocationRequest.setInProgress(false);
                        }
                    }
                }
                // Report requests restart the count at 0 only when no whitelist expiry is set.
                if (needReport && trackerLocationRequest.getWhitelistExpireTime() == -1) {
                    debugLogger.engDebug("Prediction count init");
                    trackerLocationRequest.setPredictionCnt(0);
                }
                // Example: a stored count of 5 plus a prediction request gives 6. Without
                // needReport, the device is blocked for 86400000 ms (24 hours) unless an expiry
                // already exists; the record is then saved and no task runs. With needReport, the
                // task still runs, but predictionSupport is turned off in the shared bundle.
                if (trackerLocationRequest.getPredictionCnt() > 5) {
                    if (!needReport) {
                        debugLogger.warn("Invalid prediction request. Count exceeded max value");
                        if (trackerLocationRequest.getWhitelistExpireTime() == -1) {
                            trackerLocationRequest.setWhitelistExpireTime(System.currentTimeMillis() + 86400000);
                        }
                        setTrackerLocationRequest(context, deviceId, trackerLocationRequest);
                        return;
                    }
                    bundle.putBoolean("predictionSupport", false);
                }
                // A previous task still in progress only triggers a warning, with its start time
                // in GMT; the new task is still queued.
                if (!needReport && trackerLocationRequest.isInProgress()) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.ENGLISH);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                    debugLogger.warn("Previous location task is in progress. : " + simpleDateFormat.format(Long.valueOf(trackerLocationRequest.getStartTime())));
                }
                // The task is queued before the record is marked in progress and saved. A save
                // failure is only logged and does not cancel the queued task.
                runLocateTask(context, bundle);
                trackerLocationRequest.setInProgress(true);
                setTrackerLocationRequest(context, deviceId, trackerLocationRequest);
            }
        } catch (Exception e) {
            LOG.logException(e);
        }
    }
}
