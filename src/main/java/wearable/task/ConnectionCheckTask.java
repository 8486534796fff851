/*
 * Runs several wearable operations from one task class, choosing behaviour by the integer taskType
 * fixed at construction. Before dispatch, prepareIntent adds per-type extras such as ring or mute
 * status, a passcode or a reactivation-lock flag. validateRequest adds per-type checks on top of
 * the base task, and for type 5 dispatchIntent may post a notification first. When the device
 * replies, onResultIntent parses the JSON string in the intent's "result" extra and writes report
 * data and result and status code strings into the shared operation object. Types 0 (buds ring and
 * mute), 1, 5 (location) and 6 (connection check) have their own parsing, and every other type
 * falls back to the base class.
 */
package wearable.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.json.JsonMapper;
import app.store.WearableStore;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.EnumNameUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.wearable.common.BudsVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;
import com.samsung.android.fmm.operation.wearable.common.WearableLocation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionCheckTask extends WearableTask {
    // Selects which wearable operation this task handles
    public final int taskType;

    /**
     * Sets neither operationName nor the wait time here, so these come only from the base class,
     * unlike in the two type-6 constructors below.
     */
    public ConnectionCheckTask(int taskType, Context context, FmmBackupManager fmmBackupManager, OperationVO operationVO, String logTag) {
        super(context, fmmBackupManager, operationVO, logTag);
        this.taskType = taskType;
    }

    /**
     * Builds a connection-check task (type 6) whose log tag includes the device type; the 12,000
     * ms wait time is stored on the shared operation object, not on this task.
     */
    public ConnectionCheckTask(Context context, OperationVO operationVO, FmmBackupManager fmmBackupManager) {
        super(context, fmmBackupManager, operationVO, "WearableCCTask : " + operationVO.getDeviceType());
        this.taskType = 6;
        this.operationName = "CONNECTIONCHECK";
        this.operation.setWaitTime(12000L);
    }

    /**
     * Same as the previous constructor except that the caller supplies the log tag.
     */
    public ConnectionCheckTask(Context context, FmmBackupManager fmmBackupManager, OperationVO operationVO, String logTag) {
        super(context, fmmBackupManager, operationVO, logTag);
        this.taskType = 6;
        this.operationName = "CONNECTIONCHECK";
        this.operation.setWaitTime(12000L);
    }

    // Turns the per-side buds results for the given command into a status code
    public static int getBudsResultCode(String command, BudsVO budsVO) {
        int resultCode;
        // A device code of 10 on either side returns 2000 before the command is looked at, so it
        // wins over a success on the other side; budsVO itself must not be null.
        if ((budsVO.getLeft() != null && budsVO.getLeft().getResultCode().intValue() == 10) || (budsVO.getRight() != null && budsVO.getRight().getResultCode().intValue() == 10)) {
            return 2000;
        }
        // The command is the operationName chosen in prepareIntent; a null command throws
        // NullPointerException from the string switch.
        switch (command) {
            case "MUTE-L":
                // A side-specific mute with no data for that side counts as a failure with no
                // device code, giving 3000.
                if (budsVO.getLeft() == null) {
                    return 3000;
                }
                // A failure is reported as 3000 plus the side's own code, e.g. left code 5 gives
                // 3005; any result other than "fail", including null, counts as success and gives
                // 0.
                if ("fail".equals(budsVO.getLeft().getResult())) {
                    resultCode = budsVO.getLeft().getResultCode();
                    return 3000 + resultCode;
                }
                return 0;
            case "MUTE-R":
                if (budsVO.getRight() == null) {
                    return 3000;
                }
                if ("fail".equals(budsVO.getRight().getResult())) {
                    resultCode = budsVO.getRight().getResultCode();
                    return 3000 + resultCode;
                }
                return 0;
            case "RING":
                // Ringing succeeds if either side reports success. Only when neither does is a
                // failure reported, and the left side's code is preferred, e.g. left fail 4 and
                // right fail 7 give 3004.
                if ((budsVO.getLeft() != null && "success".equals(budsVO.getLeft().getResult())) || (budsVO.getRight() != null && "success".equals(budsVO.getRight().getResult()))) {
                    return 0;
                }
                if (budsVO.getLeft() != null && "fail".equals(budsVO.getLeft().getResult())) {
                    resultCode = budsVO.getLeft().getResultCode();
                    return 3000 + resultCode;
                }
                if (budsVO.getRight() != null && "fail".equals(budsVO.getRight().getResult())) {
                    resultCode = budsVO.getRight().getResultCode();
                    return 3000 + resultCode;
                }
                // -1 means that neither side reported "success" or "fail", or that the command is
                // not one of the three above.
                return -1;
            default:
                return -1;
        }
    }

    /**
     * Returns the intent with per-type extras added; it returns null only when type 2 or 3 cannot
     * read its input.
     */
    @Override
    public final Intent prepareIntent(Intent intent) {
        boolean reactivationLockOn;
        switch (this.taskType) {
            case 0:
                try {
                    // The status is lower-cased before matching, so "MuteL" and "mutel" behave the
                    // same. An unknown value leaves operationName and the extras unchanged, and a
                    // missing field is logged while the intent is still returned.
                    String lowerCase = this.operation.getData().getString("status").toLowerCase();
                    switch (lowerCase) {
                        // "stop" and "start" both select RING and differ only in the boolean
                        // extra, and each resume value selects the same command as its mute with
                        // status false.
                        case "stop":
                            this.operationName = "RING";
                            intent.putExtra("status", false);
                            break;
                        case "mutel":
                            this.operationName = "MUTE-L";
                            intent.putExtra("status", true);
                            break;
                        case "muter":
                            this.operationName = "MUTE-R";
                            intent.putExtra("status", true);
                            break;
                        case "resumel":
                            this.operationName = "MUTE-L";
                            intent.putExtra("status", false);
                            break;
                        case "resumer":
                            this.operationName = "MUTE-R";
                            intent.putExtra("status", false);
                            break;
                        case "start":
                            this.operationName = "RING";
                            intent.putExtra("status", true);
                            break;
                    }
                } catch (JSONException e2) {
                    this.logger.logException(e2);
                }
                return intent;
            case 1:
                // Type 1 sends no extras.
                return intent;
            case 2:
                FmmLogger logger2 = this.logger;
                try {
                    // Type 2 forwards the request's password under the extra name "passcode". Only
                    // the label is logged, never the value, and a missing field returns null.
                    String passcode = this.operation.getData().getString("password");
                    intent.putExtra("passcode", passcode);
                    logger2.debug("addExtraInformation : passCode");
                    return intent;
                } catch (Exception e) {
                    logger2.logException(e);
                    return null;
                }
            case 3:
                FmmLogger logger3 = this.logger;
                try {
                    // Type 3 turns the lock on unless the operation name contains "UnReact", e.g.
                    // an operation containing "UnReact" sends status false.
                    reactivationLockOn = !this.operation.getOperation().contains("UnReact");
                    intent.putExtra("status", reactivationLockOn);
                    logger3.debug("addExtraInformation : R/L on/off, " + reactivationLockOn);
                    return intent;
                } catch (Exception e) {
                    logger3.logException(e);
                    return null;
                }
            default:
                return intent;
        }
    }

    /**
     * Parses the device reply for the current type and records the outcome on the operation
     * object; TaskMessageHandler calls this under the task lock while the task is unfinished.
     */
    @Override
    public void onResultIntent(Intent intent) {
        Context context = this.context;
        WearableBase wearableBase = this.wearable;
        FmmLogger logger3 = this.logger;
        OperationVO operationVO = this.operation;
        switch (this.taskType) {
            case 0:
                String stringExtra = intent.getStringExtra("result");
                try {
                    // A missing result extra becomes an empty object, and reading its absent
                    // "data" throws; the error is only logged and the operation is left unchanged.
                    JSONObject response = stringExtra != null ? new JSONObject(stringExtra) : new JSONObject();
                    JSONObject data = response.getJSONObject("data");
                    // This parsed code takes part in the sync check below only when the wearable
                    // is disconnected; when it is connected, getBudsResultCode replaces it.
                    int resultCode = parseResultCode(response);
                    // A reply without a "detail" object changes nothing.
                    if (data.has("detail")) {
                        JSONObject reportData = new JSONObject();
                        // Battery is always -1 for ring and mute replies. Putting null removes a
                        // JSON key, so an absent side leaves no key in the report.
                        reportData.put("battery", -1);
                        JSONObject detail = data.getJSONObject("detail");
                        JSONObject left = detail.has("left") ? detail.getJSONObject("left") : null;
                        JSONObject right = detail.has("right") ? detail.getJSONObject("right") : null;
                        reportData.put("left", left);
                        reportData.put("right", right);
                        operationVO.setDeviceId(wearableBase.getUid());
                        operationVO.setData(reportData);
                        // BudsVO is built from the whole data object, not only from its detail
                        // part.
                        BudsVO budsVO = new JsonMapper().fromJson(BudsVO.class, data.toString());
                        if (wearableBase.isConnected()) {
                            resultCode = getBudsResultCode(this.operationName, budsVO);
                            setStatusFromCode(resultCode);
                        } else {
                            // A disconnected wearable always gets status code 1, whatever the
                            // reply says.
                            setStatusFromCode(1);
                        }
                        // The store update and the broadcast happen for connected and disconnected
                        // wearables alike, keyed by the wearable's uid.
                        budsVO.setUid(wearableBase.getUid());
                        WearableStore wearableStore = WearableStore.getInstance(context);
                        wearableStore.updateWearable(budsVO);
                        WearableManager.broadcastWearableEvent(new WearableManager().getSession(), wearableBase, wearableStore, context);
                        // Local per-side statuses are copied and a ring-status change is announced
                        // only when no plugin is set and the code is 0. Each side is copied only
                        // when both the cached wearable and the reply have detail and that side.
                        if (this.plugin == null && resultCode == 0) {
                            if (wearableBase.getDetail() != null && wearableBase.getLeft() != null && budsVO.getDetail() != null && budsVO.getLeft() != null) {
                                wearableBase.getLeft().setStatus(budsVO.getLeft().getStatus());
                            }
                            if (wearableBase.getDetail() != null && wearableBase.getRight() != null && budsVO.getDetail() != null && budsVO.getRight() != null) {
                                wearableBase.getRight().setStatus(budsVO.getRight().getStatus());
                            }
                            WearableManager.notifyRingStatusChange(context, wearableBase);
                        }
                    }
                    return;
                } catch (RuntimeException e) {
                    logger3.logException(e);
                    return;
                } catch (Exception e) {
                    logger3.logException(e);
                    return;
                }
            case 1:
                try {
                    // Type 1 writes nothing when the parsed result is null.
                    String stringExtra1 = intent.getStringExtra("result");
                    JSONObject response = stringExtra1 != null ? new JSONObject(stringExtra1) : new JSONObject();
                    JSONObject data = response.getJSONObject("data");
                    String result = parseResult(response);
                    JSONObject reportData = new JSONObject();
                    if (result != null) {
                        try {
                            // A missing isConnected throws inside the inner try, which then
                            // reports the device as disconnected with battery -1 and codes
                            // 501/2900.
                            if (data.getBoolean("isConnected")) {
                                // A missing battery or timestamp defaults to 0, and battery is
                                // stored as a string, e.g. 85 becomes "85".
                                int battery = data.has("battery") ? data.getInt("battery") : 0;
                                long lastUpdatedTime = data.has("last_updated_time") ? data.getLong("last_updated_time") : 0L;
                                reportData.put("battery", String.valueOf(battery));
                                reportData.put("last_updated_time", lastUpdatedTime);
                                if (data.has("remote_lock_status")) {
                                    JSONObject lockStatus = new JSONObject();
                                    // fmmLock is true only for "locked" in any letter case, and
                                    // normalLock gets the same value read back as a string, e.g.
                                    // "true".
                                    lockStatus.put("fmmLock", data.has("remote_lock_status") ? Boolean.valueOf(data.getString("remote_lock_status").equalsIgnoreCase("locked")) : "unknown");
                                    lockStatus.put("normalLock", lockStatus.getString("fmmLock"));
                                    reportData.put("lockStatus", lockStatus);
                                }
                                // The reactivation lock is encoded as 1 for on, 0 for off, and -2
                                // when the device did not report it.
                                reportData.put("reactivationlock", data.has("reactivation_lock_status") ? data.getBoolean("reactivation_lock_status") ? 1 : 0 : -2);
                                operationVO.setData(reportData);
                                // A connected device yields codes 1200/2800 with data; a
                                // disconnected one yields 501/2900 and its data is left as it was.
                                operationVO.setOprnResultCode("1200");
                                operationVO.setOprnStatusCode("2800");
                            } else {
                                operationVO.setOprnResultCode("501");
                                operationVO.setOprnStatusCode("2900");
                            }
                        } catch (Exception e2) {
                            logger3.logException(e2);
                            reportData.put("battery", -1);
                            reportData.put("isConnected", false);
                            operationVO.setData(reportData);
                            operationVO.setOprnResultCode("501");
                            operationVO.setOprnStatusCode("2900");
                        }
                    }
                    return;
                } catch (Exception e3) {
                    logger3.logException(e3);
                    return;
                }
            // Types 2, 3 and 4 and any unknown type use the base class's result handling.
            case 2:
            case 3:
            case 4:
            default:
                super.onResultIntent(intent);
                return;
            case 5:
                BaseDeviceVO baseDeviceVO = this.wearable;
                FmmLogger logger32 = this.logger;
                OperationVO operationVO2 = this.operation;
                try {
                    logger32.debug("makeReportData" + baseDeviceVO.isConnected());
                    // A disconnected wearable is answered from the cached location without reading
                    // the reply. It gets status 2800 with locationType "last" if a cache exists,
                    // otherwise 2900 with null data, and result code 501 either way.
                    if (!baseDeviceVO.isConnected()) {
                        JSONObject loadCachedLocation = loadCachedLocation();
                        if (loadCachedLocation != null) {
                            operationVO2.setOprnStatusCode("2800");
                            logger32.debug(" last connected location exist");
                            loadCachedLocation.put("locationType", "last");
                        } else {
                            operationVO2.setOprnStatusCode("2900");
                            logger32.debug(" last connected location not exist");
                        }
                        operationVO2.setData(loadCachedLocation);
                        operationVO2.setOprnResultCode("501");
                        return;
                    }
                    String stringExtra2 = intent.getStringExtra("result");
                    JSONObject response = stringExtra2 == null ? new JSONObject() : new JSONObject(stringExtra2);
                    String result = parseResult(response);
                    int resultCode = parseResultCode(response);
                    logger32.debug("operation : " + operationVO2.getOperation() + ", result : " + result + ", result_code : " + resultCode);
                    JSONObject data = null;
                    if (response.has("data")) {
                        try {
                            data = response.getJSONObject("data");
                        } catch (Exception e4) {
                            logger32.logException(e4);
                        }
                    }
                    // A reply that lacks a result or a readable data object is reported as
                    // 499/2900.
                    if (result == null || data == null) {
                        operationVO2.setOprnResultCode("499");
                        operationVO2.setOprnStatusCode("2900");
                        return;
                    }
                    if (response.has("data")) {
                        JSONObject location = new JSONObject();
                        // Only the fields present in data are copied, so a reply without
                        // coordinates still yields a location of type "basic".
                        location.put("locationType", "basic");
                        if (data.has("latitude")) {
                            location.put("latitude", data.getDouble("latitude"));
                        }
                        if (data.has("longitude")) {
                            location.put("longitude", data.getDouble("longitude"));
                        }
                        if (data.has("horizontalUncertainty")) {
                            location.put("horizontalUncertainty", data.get("horizontalUncertainty"));
                        }
                        if (data.has("verticalUncertainty")) {
                            location.put("verticalUncertainty", data.get("verticalUncertainty"));
                        }
                        if (data.has("location_provider")) {
                            location.put("location_provider", data.get("location_provider"));
                        }
                        if (data.has("last_updated_time")) {
                            // The value must be a number; any other value throws, and the
                            // outer catch reports 499/2900.
                            Long lastUpdatedTime = data.getLong("last_updated_time");
                            // The timestamp is formatted in UTC as yyyyMMddHHmmss, and a value of
                            // 0 or less uses the current time instead, e.g. 1000 ms gives
                            // 19700101000001.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                            Date date = new Date();
                            if (lastUpdatedTime.longValue() > 0) {
                                date = new Date(lastUpdatedTime.longValue());
                            }
                            location.put("gpsUtcDt", simpleDateFormat.format(date));
                        }
                        operationVO2.setData(location);
                        // The status comes from the reply's parsed code and is set only after the
                        // location data.
                        setStatusFromCode(resultCode);
                        return;
                    }
                    return;
                } catch (Exception e5) {
                    logger32.logException(e5);
                    operationVO2.setOprnResultCode("499");
                    operationVO2.setOprnStatusCode("2900");
                    return;
                }
            case 6:
                try {
                    String stringExtra3 = intent.getStringExtra("result");
                    JSONObject response = stringExtra3 != null ? new JSONObject(stringExtra3) : new JSONObject();
                    String result = parseResult(response);
                    // Type 6 treats a missing result, a "fail" result, a disconnected device and
                    // any parse error the same way: battery -1, isConnected false, codes 501/2900.
                    if (result == null || "fail".equals(result)) {
                        setDisconnectedResult();
                        return;
                    }
                    // When the device is disconnected this sets null data, which
                    // setDisconnectedResult then overwrites.
                    JSONObject extractBatteryAndStatus = extractBatteryAndStatus(response);
                    operationVO.setData(extractBatteryAndStatus);
                    if (extractBatteryAndStatus != null) {
                        operationVO.setOprnResultCode("1200");
                        operationVO.setOprnStatusCode("2800");
                        return;
                    } else {
                        setDisconnectedResult();
                        return;
                    }
                } catch (Exception e6) {
                    this.logger.logException(e6);
                    setDisconnectedResult();
                    return;
                }
        }
    }

    /**
     * For type 5, a request carrying requestorName gets the wearable's nickname added as
     * deviceName and a notification posted. Errors there are only logged, and the base dispatch
     * always runs afterwards.
     */
    @Override
    public void dispatchIntent(Intent intent) {
        switch (this.taskType) {
            case 5:
                FmmLogger logger3 = this.logger;
                OperationVO operation = this.operation;
                try {
                    if (operation.getData() != null && operation.getData().has("requestorName")) {
                        logger3.info("Wearable requestor : " + operation.getData().getString("requestorName"));
                        operation.getData().put("deviceName", this.wearable.getNickName());
                        postNotification();
                    }
                } catch (Exception e) {
                    logger3.logException(e);
                }
                super.dispatchIntent(intent);
                return;
            default:
                super.dispatchIntent(intent);
                return;
        }
    }

    /**
     * Returns the base class's result, except where the type-specific rules below change it.
     */
    @Override
    public int validateRequest() {
        int validateRequest;
        FmmLogger logger3 = this.logger;
        OperationVO operation = this.operation;
        BaseDeviceVO baseDeviceVO = this.wearable;
        switch (this.taskType) {
            case 2:
                validateRequest = super.validateRequest();
                // A type-2 request that passes the base checks must also carry a password of
                // exactly four characters. A missing password gives 4, and any other length or an
                // unreadable value gives 3, e.g. "12345" returns 3; a non-zero base result is
                // returned unchanged.
                if (validateRequest == 0) {
                    if (!operation.getData().has("password")) {
                        logger3.debug("validateRequest : 4, " + this.operationName + ", " + DeviceUtil.maskValue(baseDeviceVO.getUid()) + ", " + operation.toString());
                        return 4;
                    }
                    validateRequest = 3;
                    try {
                        if (operation.getData().getString("password").length() == 4) {
                            return 0;
                        }
                        logger3.debug("validateRequest : 3, " + this.operationName + ", " + DeviceUtil.maskValue(baseDeviceVO.getUid()) + ", " + operation.toString());
                    } catch (Exception e) {
                        logger3.logException(e);
                    }
                }
                break;
            case 5:
                validateRequest = super.validateRequest();
                // Type 5 accepts a base result of 2 as 0, and every type-5 result is logged with
                // the uid masked.
                if (validateRequest == 2) {
                    validateRequest = 0;
                }
                StringBuilder buildStringWithInt = EnumNameUtil.buildStringWithInt("validateRequest : ", validateRequest, ", ");
                buildStringWithInt.append(this.operationName);
                buildStringWithInt.append(", ");
                buildStringWithInt.append(baseDeviceVO != null ? DeviceUtil.maskValue(baseDeviceVO.getUid()) : "");
                buildStringWithInt.append(", ");
                buildStringWithInt.append(operation != null ? operation.toString() : "");
                logger3.debug(buildStringWithInt.toString());
                break;
            default:
                validateRequest = super.validateRequest();
                break;
        }
        return validateRequest;
    }

    /**
     * Builds the disconnected payload used by setDisconnectedResult and returns it even if a put
     * fails.
     */
    public JSONObject createDisconnectedData() {
        JSONObject data = new JSONObject();
        try {
            // Battery here is the number -1, whereas connected replies store battery as a string.
            data.put("battery", -1);
            data.put("isConnected", false);
        } catch (JSONException e) {
            this.logger.logException(e);
        }
        return data;
    }

    /**
     * Reads battery and status when isConnected is true, turning both into strings with 0 as the
     * default, e.g. isConnected true with battery 40 gives "40" and "0". It returns null when the
     * device is disconnected or when data or isConnected is missing.
     */
    public JSONObject extractBatteryAndStatus(JSONObject response) {
        JSONObject result = null;
        try {
            JSONObject data = response.getJSONObject("data");
            if (data.getBoolean("isConnected")) {
                int battery = data.has("battery") ? data.getInt("battery") : 0;
                int status = data.has("status") ? data.getInt("status") : 0;
                result = new JSONObject();
                result.put("battery", String.valueOf(battery));
                result.put("status", String.valueOf(status));
            }
        } catch (JSONException e) {
            this.logger.logException(e);
        }
        return result;
    }

    /**
     * Records the disconnected outcome on the operation: the payload above, result code 501 and
     * status code 2900.
     */
    public void setDisconnectedResult() {
        JSONObject createDisconnectedData = createDisconnectedData();
        OperationVO operation = this.operation;
        operation.setData(createDisconnectedData);
        operation.setOprnResultCode("501");
        operation.setOprnStatusCode("2900");
    }

    /**
     * Rebuilds the wearable's stored location by mapping its JSON string to WearableLocation and
     * back. It returns null when the stored string is null or blank, when mapping yields null, or
     * when conversion fails.
     */
    public JSONObject loadCachedLocation() {
        FmmLogger logger3 = this.logger;
        BaseDeviceVO baseDeviceVO = this.wearable;
        JSONObject locationJson = null;
        try {
            if (baseDeviceVO.getLocation() != null && !TextUtils.isEmpty(baseDeviceVO.getLocation().trim())) {
                WearableLocation wearableLocation = new JsonMapper().fromJson(WearableLocation.class, baseDeviceVO.getLocation());
                if (wearableLocation != null) {
                    try {
                        locationJson = new JSONObject(new JsonMapper().toJson(wearableLocation));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The cached location is logged even when mapping produced null.
                StringBuilder message = new StringBuilder("cached location : ");
                message.append(wearableLocation != null ? wearableLocation.toString() : "");
                logger3.debug(message.toString());
            }
        } catch (Exception e) {
            logger3.logException(e);
        }
        return locationJson;
    }
}
