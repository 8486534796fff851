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

/**
 * Handles several wearable operations in one class; taskType picks the branch in prepareIntent,
 * onResultIntent, dispatchIntent and validateRequest, and any type without a branch falls through
 * to WearableTask.
 */
public class ConnectionCheckTask extends WearableTask {
    // Selects which wearable operation this task handles
    public final int taskType;

    /**
     * Unlike the other constructors, this one sets neither operationName nor a wait time, so both
     * keep whatever WearableTask set.
     */
    public ConnectionCheckTask(int i, Context context, FmmBackupManager fmmBackupManager, OperationVO operationVO, String str) {
        super(context, fmmBackupManager, operationVO, str);
        this.taskType = i;
    }

    /**
     * Fixes the task as type 6 with a wait time of 12000; the tag passed to the superclass
     * includes the device type.
     */
    public ConnectionCheckTask(Context context, OperationVO operationVO, FmmBackupManager fmmBackupManager) {
        super(context, fmmBackupManager, operationVO, "WearableCCTask : " + operationVO.getDeviceType());
        this.taskType = 6;
        this.operationName = "CONNECTIONCHECK";
        this.operation.setWaitTime(12000L);
    }

    public ConnectionCheckTask(Context context, FmmBackupManager fmmBackupManager, OperationVO operationVO, String str) {
        super(context, fmmBackupManager, operationVO, str);
        this.taskType = 6;
        this.operationName = "CONNECTIONCHECK";
        this.operation.setWaitTime(12000L);
    }

    // Turns the per-side buds results for the given command into a status code
    public static int getResultDelay(String str, BudsVO budsVO) {
        int resultCode;
        // Result code 10 on either side is checked before the command, so it yields 2000 whatever
        // the command or the other side's result.
        if ((budsVO.getLeft() != null && budsVO.getLeft().getResultCode().intValue() == 10) || (budsVO.getRight() != null && budsVO.getRight().getResultCode().intValue() == 10)) {
            return 2000;
        }
        switch (str) {
            case "MUTE-L":
                // A missing left side counts as failure with no code, giving plain 3000.
                if (budsVO.getLeft() == null) {
                    return 3000;
                }
                // Failure is reported as 3000 plus the side's code, so code 7 gives 3007; any
                // result other than "fail" gives 0.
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
                // One side reporting success is enough for RING to count as success, even if the
                // other side failed.
                if ((budsVO.getLeft() != null && "success".equals(budsVO.getLeft().getResult())) || (budsVO.getRight() != null && "success".equals(budsVO.getRight().getResult()))) {
                    return 0;
                }
                // When neither side succeeded, the left side's failure code takes precedence over
                // the right side's.
                if (budsVO.getLeft() != null && "fail".equals(budsVO.getLeft().getResult())) {
                    resultCode = budsVO.getLeft().getResultCode();
                    return 3000 + resultCode;
                }
                if (budsVO.getRight() != null && "fail".equals(budsVO.getRight().getResult())) {
                    resultCode = budsVO.getRight().getResultCode();
                    return 3000 + resultCode;
                }
                // -1 means no side reported anything usable, or the command is not one of the
                // three handled here.
                return -1;
            default:
                return -1;
        }
    }

    @Override
    public final Intent prepareIntent(Intent intent) {
        boolean z;
        switch (this.taskType) {
            case 0:
                try {
                    // A missing "status" throws and is only logged, so the intent goes out without
                    // a status extra and operationName is unchanged.
                    String lowerCase = this.operation.getData().getString("status").toLowerCase();
                    // Only these six values are recognised; any other value leaves operationName
                    // as it was and adds no extra. For mute commands true means mute and false
                    // means resume; for RING true means start and false means stop.
                    switch (lowerCase) {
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
                return intent;
            case 2:
                FmmLogger logger2 = this.logger;
                try {
                    String passcode = this.operation.getData().getString("password");
                    intent.putExtra("passcode", passcode);
                    logger2.debug("addExtraInformation : passCode");
                    return intent;
                } catch (Exception e) {
                    logger2.logException(e);
                    // A null return replaces the intent when the password can't be read.
                    return null;
                }
            case 3:
                FmmLogger logger3 = this.logger;
                try {
                    // The match is case-sensitive: an operation name containing "UnReact" sends
                    // false, anything else sends true.
                    z = !this.operation.getOperation().contains("UnReact");
                    intent.putExtra("status", z);
                    logger3.debug("addExtraInformation : R/L on/off, " + z);
                    return intent;
                } catch (Exception e) {
                    logger3.logException(e);
                    return null;
                }
            default:
                return intent;
        }
    }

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
                    // A missing "data" object throws here, so the whole result is only logged and
                    // the operation is left untouched.
                    JSONObject jSONObject = stringExtra != null ? new JSONObject(stringExtra) : new JSONObject();
                    JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                    // This value from the message is kept only when the wearable is disconnected;
                    // otherwise it is replaced by the per-side code below.
                    int parseResultCode = parseResultCode(jSONObject);
                    if (jSONObject2.has("detail")) {
                        JSONObject jSONObject3 = new JSONObject();
                        // Battery is always -1 here; with org.json, putting a null side removes
                        // that key, so an absent side is simply missing.
                        jSONObject3.put("battery", -1);
                        JSONObject jSONObject4 = jSONObject2.getJSONObject("detail");
                        JSONObject jSONObject5 = jSONObject4.has("left") ? jSONObject4.getJSONObject("left") : null;
                        JSONObject jSONObject6 = jSONObject4.has("right") ? jSONObject4.getJSONObject("right") : null;
                        jSONObject3.put("left", jSONObject5);
                        jSONObject3.put("right", jSONObject6);
                        operationVO.setDeviceId(wearableBase.getUid());
                        operationVO.setData(jSONObject3);
                        BudsVO budsVO = new JsonMapper().fromJson(BudsVO.class, jSONObject2.toString());
                        if (wearableBase.isConnected()) {
                            parseResultCode = getResultDelay(this.operationName, budsVO);
                            setStatusFromCode(parseResultCode);
                        } else {
                            // A disconnected wearable always gets status 1, whatever the sides
                            // reported.
                            setStatusFromCode(1);
                        }
                        budsVO.setUid(wearableBase.getUid());
                        WearableStore wearableStore = WearableStore.getInstance(context);
                        wearableStore.updateWearable(budsVO);
                        WearableManager.broadcastWearableEvent(new WearableManager().getSession(), wearableBase, wearableStore, context);
                        // Side statuses are copied back and the ring change is announced only with
                        // no plugin and a code of 0.
                        if (this.plugin == null && parseResultCode == 0) {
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
                    String stringExtra1 = intent.getStringExtra("result");
                    JSONObject jSONObject7 = stringExtra1 != null ? new JSONObject(stringExtra1) : new JSONObject();
                    JSONObject jSONObject8 = jSONObject7.getJSONObject("data");
                    String parseResult = parseResult(jSONObject7);
                    JSONObject jSONObject9 = new JSONObject();
                    // With no "result" in the message nothing is set, so the operation keeps its
                    // earlier data and codes.
                    if (parseResult != null) {
                        try {
                            // A missing "isConnected" throws into the inner catch, which reports
                            // the device as disconnected with battery -1.
                            if (jSONObject8.getBoolean("isConnected")) {
                                // Missing battery becomes "0" and missing time becomes 0; battery
                                // is stored as a string.
                                int i4 = jSONObject8.has("battery") ? jSONObject8.getInt("battery") : 0;
                                long lastUpdatedTime = jSONObject8.has("last_updated_time") ? jSONObject8.getLong("last_updated_time") : 0L;
                                jSONObject9.put("battery", String.valueOf(i4));
                                jSONObject9.put("last_updated_time", lastUpdatedTime);
                                if (jSONObject8.has("remote_lock_status")) {
                                    JSONObject jSONObject10 = new JSONObject();
                                    // Matching ignores case, so "LOCKED" gives fmmLock true and
                                    // normalLock the string "true".
                                    jSONObject10.put("fmmLock", jSONObject8.has("remote_lock_status") ? Boolean.valueOf(jSONObject8.getString("remote_lock_status").equalsIgnoreCase("locked")) : "unknown");
                                    jSONObject10.put("normalLock", jSONObject10.getString("fmmLock"));
                                    jSONObject9.put("lockStatus", jSONObject10);
                                }
                                // true maps to 1, false to 0 and an absent key to -2.
                                jSONObject9.put("reactivationlock", jSONObject8.has("reactivation_lock_status") ? jSONObject8.getBoolean("reactivation_lock_status") ? 1 : 0 : -2);
                                operationVO.setData(jSONObject9);
                                operationVO.setOprnResultCode("1200");
                                operationVO.setOprnStatusCode("2800");
                            } else {
                                operationVO.setOprnResultCode("501");
                                operationVO.setOprnStatusCode("2900");
                            }
                        } catch (Exception e2) {
                            logger3.logException(e2);
                            jSONObject9.put("battery", -1);
                            jSONObject9.put("isConnected", false);
                            operationVO.setData(jSONObject9);
                            operationVO.setOprnResultCode("501");
                            operationVO.setOprnStatusCode("2900");
                        }
                    }
                    return;
                } catch (Exception e3) {
                    logger3.logException(e3);
                    return;
                }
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
                    // A disconnected wearable never reads the intent; it reports the cached
                    // location, if any, as "last" with result 501.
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
                    JSONObject jSONObject11 = stringExtra2 == null ? new JSONObject() : new JSONObject(stringExtra2);
                    String parseResult2 = parseResult(jSONObject11);
                    int parseResultCode2 = parseResultCode(jSONObject11);
                    logger32.debug("operation : " + operationVO2.getOperation() + ", result : " + parseResult2 + ", result_code : " + parseResultCode2);
                    JSONObject jSONObject12 = null;
                    if (jSONObject11.has("data")) {
                        try {
                            jSONObject12 = jSONObject11.getJSONObject("data");
                        } catch (Exception e4) {
                            logger32.logException(e4);
                        }
                    }
                    // A missing result or a "data" that is not an object both end as 499/2900.
                    if (parseResult2 == null || jSONObject12 == null) {
                        operationVO2.setOprnResultCode("499");
                        operationVO2.setOprnStatusCode("2900");
                        return;
                    }
                    if (jSONObject11.has("data")) {
                        JSONObject jSONObject13 = new JSONObject();
                        jSONObject13.put("locationType", "basic");
                        if (jSONObject12.has("latitude")) {
                            jSONObject13.put("latitude", jSONObject12.getDouble("latitude"));
                        }
                        if (jSONObject12.has("longitude")) {
                            jSONObject13.put("longitude", jSONObject12.getDouble("longitude"));
                        }
                        if (jSONObject12.has("horizontalUncertainty")) {
                            jSONObject13.put("horizontalUncertainty", jSONObject12.get("horizontalUncertainty"));
                        }
                        if (jSONObject12.has("verticalUncertainty")) {
                            jSONObject13.put("verticalUncertainty", jSONObject12.get("verticalUncertainty"));
                        }
                        if (jSONObject12.has("location_provider")) {
                            jSONObject13.put("location_provider", jSONObject12.get("location_provider"));
                        }
                        if (jSONObject12.has("last_updated_time")) {
                            // The value must be a number; any other value throws, and the
                            // outer catch reports 499/2900.
                            Long l = jSONObject12.getLong("last_updated_time");
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                            Date date = new Date();
                            // A time of zero or below falls back to the current time. Output is 14
                            // digits, yyyyMMddHHmmss, always in UTC.
                            if (l.longValue() > 0) {
                                date = new Date(l.longValue());
                            }
                            jSONObject13.put("gpsUtcDt", simpleDateFormat.format(date));
                        }
                        operationVO2.setData(jSONObject13);
                        setStatusFromCode(parseResultCode2);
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
                    JSONObject jSONObject14 = stringExtra3 != null ? new JSONObject(stringExtra3) : new JSONObject();
                    String parseResult3 = parseResult(jSONObject14);
                    // Both a missing result and "fail" count as disconnected.
                    if (parseResult3 == null || "fail".equals(parseResult3)) {
                        setDisconnectedResult();
                        return;
                    }
                    JSONObject extractBatteryAndStatus = extractBatteryAndStatus(jSONObject14);
                    operationVO.setData(extractBatteryAndStatus);
                    // A null here means the device reported itself disconnected or its data could
                    // not be read; the null data set above is then replaced.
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

    @Override
    public void dispatchIntent(Intent intent) {
        switch (this.taskType) {
            case 5:
                FmmLogger logger3 = this.logger;
                OperationVO operation = this.operation;
                try {
                    // The notification is only posted for requests naming a requestor, and the
                    // device name is written into the operation data first so it is available
                    // there.
                    if (operation.getData() != null && operation.getData().has("requestorName")) {
                        logger3.info("Wearable requestor : " + operation.getData().getString("requestorName"));
                        operation.getData().put("deviceName", this.wearable.getNickName());
                        postNotification();
                    }
                } catch (Exception e) {
                    logger3.logException(e);
                }
                // Dispatch goes ahead even if the notification step threw.
                super.dispatchIntent(intent);
                return;
            default:
                super.dispatchIntent(intent);
                return;
        }
    }

    @Override
    public int validateRequest() {
        int validateRequest;
        FmmLogger logger3 = this.logger;
        OperationVO operation = this.operation;
        BaseDeviceVO baseDeviceVO = this.wearable;
        switch (this.taskType) {
            case 2:
                validateRequest = super.validateRequest();
                if (validateRequest == 0) {
                    // Checked only when the superclass accepted the request: no password gives 4,
                    // a password of exactly 4 characters gives 0, and any other length or a read
                    // failure gives 3.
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
                // Result 2 from the superclass is accepted for this type; every other non-zero
                // result still rejects.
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
     * Never returns null; a put failure is logged and the object is returned as it stands.
     */
    public JSONObject createDisconnectedData() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("battery", -1);
            jSONObject.put("isConnected", false);
        } catch (JSONException e) {
            this.logger.logException(e);
        }
        return jSONObject;
    }

    /**
     * Returns null when the device reports itself disconnected or "data"/"isConnected" can't be
     * read; otherwise battery and status default to "0" and are stored as strings.
     */
    public JSONObject extractBatteryAndStatus(JSONObject jSONObject) {
        JSONObject jSONObject2 = null;
        try {
            JSONObject jSONObject3 = jSONObject.getJSONObject("data");
            if (jSONObject3.getBoolean("isConnected")) {
                int i = jSONObject3.has("battery") ? jSONObject3.getInt("battery") : 0;
                int i2 = jSONObject3.has("status") ? jSONObject3.getInt("status") : 0;
                jSONObject2 = new JSONObject();
                jSONObject2.put("battery", String.valueOf(i));
                jSONObject2.put("status", String.valueOf(i2));
            }
        } catch (JSONException e) {
            this.logger.logException(e);
        }
        return jSONObject2;
    }

    public void setDisconnectedResult() {
        JSONObject createDisconnectedData = createDisconnectedData();
        OperationVO operation = this.operation;
        operation.setData(createDisconnectedData);
        operation.setOprnResultCode("501");
        operation.setOprnStatusCode("2900");
    }

    /**
     * Returns null when the stored location is null, blank, unparseable, or fails to convert back
     * to JSON.
     */
    public JSONObject loadCachedLocation() {
        FmmLogger logger3 = this.logger;
        BaseDeviceVO baseDeviceVO = this.wearable;
        JSONObject jSONObject = null;
        try {
            if (baseDeviceVO.getLocation() != null && !TextUtils.isEmpty(baseDeviceVO.getLocation().trim())) {
                WearableLocation wearableLocation = new JsonMapper().fromJson(WearableLocation.class, baseDeviceVO.getLocation());
                if (wearableLocation != null) {
                    try {
                        jSONObject = new JSONObject(new JsonMapper().toJson(wearableLocation));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                StringBuilder sb = new StringBuilder("cached location : ");
                sb.append(wearableLocation != null ? wearableLocation.toString() : "");
                logger3.debug(sb.toString());
            }
        } catch (Exception e) {
            logger3.logException(e);
        }
        return jSONObject;
    }
}
