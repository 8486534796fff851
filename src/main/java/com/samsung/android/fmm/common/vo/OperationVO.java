/*
 * Carries one operation request: its name, a numeric type derived from that name, ids, status
 * codes and a JSON payload. The payload is kept both as a transient JSONObject and as Base64 text
 * of its UTF-8 form. setOperation(String) fills operationType and type from the name, and
 * deserialize turns JSON into an instance with a payload. getData, setData and serialize keep the
 * two payload forms in step. getData and setData are synchronized on the instance; the other
 * accessors are not.
 */
package com.samsung.android.fmm.common.vo;

import app.json.JsonBuilder;
import app.json.JsonMapper;

import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class OperationVO implements Serializable {
    private String operation;

    private int operationType; //ConnectionCheck(1), FullyLock(2), FactoryReset(3), RingMyPhoneMessage(6), TrackingLoc(8), Wipe(9), OnlineBeaconing(10), RemoteControl(11), GetMyLocation(12), ReactivationLock(13), EmergencyMode/UltraPowerSaving(14), OTHER(99)
    private String deviceType;

    private String sessionId;

    private String requestId;

    private String deviceId;

    private String userId;

    private String oprnStatusCode;

    private String oprnResultCode;

    private String setAsLost;

    private String logs;

    private String stringData;

    private int type;

    /**
     * Defaults to 30000 unless a setter or parsed JSON changes it.
     */
    private long waitTime = 30000L;

    /**
     * Transient, so Java serialization skips it; stringData carries the same payload, and getData
     * rebuilds this field from it on demand.
     */
    private transient JSONObject data;

    public void setOperation(String operation) {
        this.operation = operation;
        setOperation();
    }

    /**
     * Switching on a String throws NullPointerException when operation is null, so the name must
     * be set first. Names not listed map to 99. type then becomes 0 for codes below 12 and 1
     * otherwise: Wipe gives 9 and type 0, GetMyLocation gives 12 and type 1, and an unknown name
     * gives 99 and type 1.
     */
    public void setOperation() {
        switch (operation) {
            case "ConnectionCheck":
            case "CommConnectionCheck":
                operationType = 1;
                break;
            case "FullyLock":
                operationType = 2;
                break;
            case "FactoryReset":
                operationType = 3;
                break;
            case "RingMyPhoneMessage":
                operationType = 6;
                break;
            case "Wipe":
                operationType = 9;
                break;
            case "OnlineBeaconing":
                operationType = 10;
                break;
            case "RemoteControl":
                operationType = 11;
                break;
            case "GetMyLocation":
                operationType = 12;
                break;
            case "UnReactivationLock":
            case "ReactivationLock":
                operationType = 13;
                break;
            case "EmergencyMode":
            case "UltraPowerSaving":
                operationType = 14;
                break;
            case "TrackingLocStop":
            case "TrackingLocStart":
                operationType = 8;
                break;
            default:
                operationType = 99; // etc
                break;

        }

        if (operationType < 12) {
            setType(0);
        } else {
            setType(1);
        }
    }

    /**
     * Parses with unknown fields ignored, then takes the payload from Base64 stringData if
     * present, otherwise from a "data" entry parsed as JSON text. Exceptions are printed, not
     * thrown. A failed parse returns null. A failed payload decode still returns the instance,
     * with an empty JSONObject payload and stringData rewritten to match it.
     */
    public static OperationVO deserialize(JSONObject jsonObject) {
        OperationVO operationVO = null;
        try {
            JsonBuilder builder = new JsonBuilder();
            builder.ignoreUnknownFields = true;
            operationVO = builder.build().fromJson(OperationVO.class, jsonObject.toString());
            if (!TextUtils.isEmpty(operationVO.getStringData())) {
                operationVO.setData(new JSONObject(new String(Base64.decode(operationVO.getStringData(), Base64.NO_WRAP), StandardCharsets.UTF_8)));
            } else if (jsonObject.has("data")) {
                operationVO.setData(new JSONObject(jsonObject.getString("data")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ensures that every instance this method returns has a non-null payload.
        if (operationVO != null && operationVO.getData() == null) {
            operationVO.setData(new JSONObject());
        }

        return operationVO;
    }

    /**
     * Decodes stringData lazily, and only while data is null. On a decode failure it prints the
     * error and returns null, and the next call tries the decode again.
     */
    public synchronized JSONObject getData() {
        try {
            if (data == null && !TextUtils.isEmpty(stringData)) {
                data = new JSONObject(new String(Base64.decode(stringData, Base64.NO_WRAP), "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getLogs() {
        return logs;
    }

    public String getOperation() {
        return operation;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getOprnResultCode() {
        return oprnResultCode;
    }

    public String getOprnStatusCode() {
        return oprnStatusCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSetAsLost() {
        return setAsLost;
    }

    public String getStringData() {
        return stringData;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public long getWaitTime() {
        return waitTime;
    }

    /**
     * Base64 text is filled from data only when stringData is empty. An existing stringData is
     * written as it is, even if the JSONObject was changed in place after setData.
     */
    public String serialize() {
        if (data != null && TextUtils.isEmpty(stringData)) {
            try {
                setStringData(Base64.encodeToString(data.toString().getBytes("utf-8"), Base64.NO_WRAP));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        JsonMapper jsonMapper = new JsonMapper();
        return jsonMapper.toJson(this);
    }

    /**
     * Sets both payload forms together; passing null clears stringData as well.
     */
    public synchronized void setData(JSONObject data) {
        this.data = data;
        try {
            setStringData(data != null ? Base64.encodeToString(data.toString().getBytes("utf-8"), Base64.NO_WRAP) : null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    public void setOprnResultCode(String oprnResultCode) {
        this.oprnResultCode = oprnResultCode;
    }

    public void setOprnStatusCode(String oprnStatusCode) {
        this.oprnStatusCode = oprnStatusCode;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSetAsLost(String setAsLost) {
        this.setAsLost = setAsLost;
    }

    /**
     * Replaces only the text form. A data object already decoded or set is kept, so getData keeps
     * returning it.
     */
    public void setStringData(String stringData) {
        this.stringData = stringData;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * Leaves out deviceId, deviceType, userId, setAsLost, logs and stringData. The payload is
     * printed from the data field directly, so it shows empty until it has been decoded or set.
     */
    @Override
    public String toString() {
        return "OperationVO{" +
                "operation='" + operation + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", oprnStatusCode='" + oprnStatusCode + '\'' +
                ", oprnResultCode='" + oprnResultCode + '\'' +
                ", type=" + type +
                ", waitTime=" + waitTime +
                ", operationType=" + operationType +
                "', data=" + (data != null ? data.toString() : "") +
                '}';
    }
}
