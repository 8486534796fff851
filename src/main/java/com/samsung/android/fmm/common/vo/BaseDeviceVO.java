/*
 * Abstract, serializable base for device value objects that holds a device's identity, connection
 * state, battery, status, supported operations and an FmmConfigVO settings object. Its state
 * leaves in three shapes: changeToContentValues builds a database row, getOperationFailBody and
 * getSetDeviceInfoOperationBody build JSON request bodies, and getWearableState builds a
 * Parcelable WearableStatus snapshot. Subclasses must supply the device id, the lost-mode config,
 * the status JSON and the anonymous-user flag. They may override the pair and lost-device hooks,
 * which here report no pair and no loss. Several of these paths read the connected flag and the
 * status together, and clearStatus resets both at once.
 */
package com.samsung.android.fmm.common.vo;

import app.json.JsonMapper;
import app.json.JsonBuilder;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDeviceVO implements Serializable {
    /**
     * Keys for JSON built by this class and its subclasses; getOperationFailBody uses the result,
     * result code and status keys.
     */
    protected static final String KEY_NICK_NAME = "nickname";

    protected static final String KEY_RESULT = "result";
    protected static final String KEY_RESULT_CODE = "result_code";

    protected static final String KEY_REASONCODE = "reasonCode";
    protected static final String KEY_BATTERY = "battery";

    protected static final String KEY_MODEL_NUMBER = "model_number";
    protected static final String KEY_SERIAL = "serial_number";
    protected static final String KEY_SN = "sn";

    protected static final String KEY_FW_VER = "fwVer";
    protected static final String KEY_STATUS = "status";
    protected static final String KEY_MODEL_NAME = "model_name";
    protected static final String KEY_BY_WHOM = "byWhom";
    protected static final String KEY_PREV_CONNECTION_TYPE = "prev_connection_type";
    protected static final String KEY_CONNECTION_TYPE = "connection_type";
    protected static final String KEY_UID = "uid";
    protected static final String KEY_REG_DATE = "regDate";
    protected static final String KEY_PRODUCT_CODE = "product_code";

    protected static final String KEY_ISCONNECTED = "isConnected";

    protected static final String KEY_OPRT_LIST = "supportOprtList";

    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";
    public static final String BOTH = "BOTH";
    public static final String NONE = "NONE";
    public static final String OPERATION_DEVICE_INFO = "GET_DEVICE_INFO";
    public static final String OPERATION_SET_LOST_MODE_INFO = "SET_LOST_MODE";
    public static final String OPERATION_UPDATE_DEVICE_INFO = "UPDATE_DEVICE_INFO";
    public static final String OPERATION_SET_DEVICE_INFO = "SET_DEVICE_INFO";
    public static final String OPERATION_SET_FMM_TOKEN = "SET_FMM_TOKEN";
    protected static final String DATA_KEY = "data";
    protected String type;
    protected String uid;
    protected String byWhom;

    protected String result;
    protected String operation;
    /**
     * Boxed so that null can mean "not reported"; getReasonCode turns a null reasonCode into -1.
     */
    protected Integer result_code;
    protected Integer reasonCode;

    /**
     * Null means unset: changeToContentValues writes these only when non-null, and
     * getWearableState substitutes status 0 and battery -1 for a connected device.
     */
    protected Integer status;
    protected Integer battery;

    protected String product_code;
    protected String deviceModelCode;

    protected String serial_number;
    protected String hashedid;
    protected String modelName;
    protected String modelNumber;
    protected String nickName;

    protected String regDate;
    protected String swVersion;

    protected String connectionType;
    /**
     * Three states: true, false or unset. getWearableState unboxes it, so it must be set before
     * that call.
     */
    protected Boolean isConnected;

    protected String extra;
    protected String signature;

    protected String saveTime;

    protected String targetPkg;
    protected String location;
    /**
     * changeToContentValues persists only values from -2 to 3 inclusive.
     */
    protected Integer reservedSetting;

    /**
     * Operation identifiers the device supports; stored comma-joined, compared by
     * checkReRegisterCondition and searched for "F_LOST_MODE" by isLostModeSupport.
     */
    protected List<String> operationList;

    protected String parentDevice;

    protected String prevConnectionType;
    protected String physicalAddress;
    /**
     * Primitive, so it reads 0 until setTimestamp is called.
     */
    protected long timestamp;
    protected FmmConfigVO fmmConfig;


    public BaseDeviceVO() {
    }

    /**
     * Builds a row in which most columns are written only when the value is non-empty or non-null,
     * so a partly filled object leaves those columns out instead of writing nulls. Some keys
     * differ from the field names: modelName goes to dvcName, swVersion to fwName and
     * serial_number to serial.
     */
    public ContentValues changeToContentValues() {
        ContentValues contentValues = new ContentValues();

        if (!TextUtils.isEmpty(getUid())) {
            contentValues.put("uid", getUid());
        }
        // type is written on every call, even when it is null.
        contentValues.put("type", getType());

        if (!TextUtils.isEmpty(getHashedid())) {
            contentValues.put("hashedid", getHashedid());
        }

        if (!TextUtils.isEmpty(getModelName())) {
            contentValues.put("dvcName", getModelName());
        }

        if (!TextUtils.isEmpty(getNickName())) {
            contentValues.put("nickName", getNickName());
        }

        // regDate is stored only together with a non-empty uid.
        if (!TextUtils.isEmpty(getUid()) && !TextUtils.isEmpty(getRegDate())) {
            contentValues.put("regDate", getRegDate());
        }

        if (!TextUtils.isEmpty(getSwVersion())) {
            contentValues.put("fwName", getSwVersion());
        }

        if (!TextUtils.isEmpty(getTargetPkg())) {
            contentValues.put("targetPkg", getTargetPkg());
        }

        if (!TextUtils.isEmpty(getLocation())) {
            contentValues.put("location", getLocation());
        }

        // Range check: for example, 3 and -2 are stored, while 4 and -3 are dropped.
        if (getReservedSetting() != null
                && getReservedSetting() >= -2
                && getReservedSetting() <= 3) {
            contentValues.put("reservedSetting", getReservedSetting());
        }

        if (!TextUtils.isEmpty(getConnectionType())) {
            contentValues.put("connectionType", getConnectionType());
        }

        // Stores the current epoch milliseconds as a decimal string, refreshed on each call; the
        // saveTime field is not used.
        contentValues.put("savetime", "" + System.currentTimeMillis());

        if (!TextUtils.isEmpty(getSerial_number())) {
            contentValues.put("serial", getSerial_number());
        }

        // Stored as 1 or 0. A disconnected device with no known status gets status 0; a non-null
        // status is written further down instead.
        if (isConnected() != null) {
            contentValues.put("isConnected", isConnected() ? 1 : 0);
            if (!isConnected()) {
                if (getStatus() == null) {
                    contentValues.put("status", 0);
                }
            }
        }

        if (getOperationList() != null && getOperationList().size() > 0) {
            // Joins with commas, so ["A", "B"] is stored as "A,B"; an empty list writes nothing.
            contentValues.put("supportOprtList", TextUtils.join(",", operationList));
        }

        if (getBattery() != null) {
            contentValues.put("battery", getBattery());
        }

        if (getStatus() != null) {
            contentValues.put("status", getStatus());
        }

        // The config is stored as a JSON string produced by JsonMapper.
        if (getFmmConfig() != null) {
            JsonMapper gson = new JsonMapper();
            String configStr = gson.toJson(getFmmConfig());
            contentValues.put("fmmConfig", configStr);
        }

        return contentValues;
    }

    /**
     * Returns true when the operation lists differ: the argument's list is null, the sizes differ,
     * or one of its operations is missing here. Containment is checked in one direction only, so
     * with duplicates [A, B] here and [A, A] in deviceVo count as equal. This object's list must
     * be non-null whenever deviceVo's is, because its size is read.
     */
    public boolean checkReRegisterCondition(BaseDeviceVO deviceVo) {
        if (deviceVo.getOperationList() == null || getOperationList().size() != deviceVo.getOperationList().size()) {
            return true;
        }
        for (String oprt : deviceVo.getOperationList()) {
            if (!getOperationList().contains(oprt)) {
                return true;
            }
        }

        return false;
    }

    /**
     * After this call, changeToContentValues writes isConnected 0 and status 0, and
     * getWearableState takes its disconnected branch.
     */
    public void clearStatus() {
        setStatus(0);
        setConnected(false);
    }

    public boolean dependACLMessage() {
        return true;
    }

    /**
     * Returns false when there is no config or no lost mode; otherwise LostModeVO.equal decides.
     */
    public boolean equalLostMode(LostModeVO configData) {
        return fmmConfig != null &&
                fmmConfig.getLostMode() != null &&
                fmmConfig.getLostMode().equal(configData);
    }

    public abstract String getDeviceId();

    public Integer getBattery() {
        return this.battery;
    }

    public String getByWhom() {
        return byWhom;
    }

    public Boolean getConnected() {
        return this.isConnected;
    }

    public String getConnectionType() {
        return this.connectionType;
    }

    public String getExtra() {
        return extra;
    }

    public FmmConfigVO getFmmConfig() {
        return fmmConfig;
    }

    public String getHashedid() {
        return hashedid;
    }

    public String getLocation() {
        return location;
    }

    public abstract LostModeVO getLostModeConfig();

    public String getModelName() {
        return this.modelName;
    }

    public String getNickName() {
        return this.nickName;
    }

    /**
     * Only index 0 maps to the config; any other index returns null. Before returning, the getter
     * copies the serial number into the config's sn, so it modifies the stored config.
     */
    public FmmConfigVO getOfflineConfig(int i) {
        if (i == 0) {
            if (getFmmConfig() != null) {
                getFmmConfig().setSn(getSerial_number());
            }
            return getFmmConfig();
        }
        return null;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * Builds a body with result "fail", result_code 2 and status 0.
     */
    public String getOperationFailBody()
            throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(KEY_RESULT, "fail");
        jsonObject.put(KEY_RESULT_CODE, 2);
        jsonObject.put(KEY_STATUS, 0);

        return jsonObject.toString();
    }

    public List<String> getOperationList() {
        return operationList;
    }

    public String getPairDeviceId(int i) {
        return null;
    }

    public String getPairString() {
        return null;
    }

    public String getParentDevice() {
        return parentDevice;
    }

    /**
     * For example, an unset reason code reads as -1, never null.
     */
    public Integer getReasonCode() {
        return this.reasonCode == null ? -1 : this.reasonCode;
    }

    public String getRegDate() {
        return this.regDate;
    }

    public Integer getReservedSetting() {
        return reservedSetting;
    }

    public String getResult() {
        return result;
    }

    /**
     * getResultCode and getResult_code read the same result_code field, and setResultCode and
     * setResult_code both write it.
     */
    public Integer getResultCode() {
        return this.result_code;
    }

    public Integer getResult_code() {
        return result_code;
    }

    public String getSerial_number() {
        return this.serial_number;
    }

    public String getSetDeviceInfoObjectName() {
        return "fmmConfig";
    }

    /**
     * Serializes fmmConfig without pretty printing, then parses it back into a JSONObject so that
     * it nests as an object and not as a quoted string, giving {"fmmConfig":{...}}. Returns null
     * if a JSONException is thrown.
     */
    public String getSetDeviceInfoOperationBody() {
        try {
            JsonBuilder builder = new JsonBuilder();
            builder.prettyPrint = false;
            String fmmConfig = builder.build().toJson(getFmmConfig());
            JSONObject configObject = new JSONObject(fmmConfig);

            JSONObject deviceObject = new JSONObject();
            deviceObject.put("fmmConfig", configObject);
            return deviceObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSignature() {
        return this.signature;
    }

    /**
     * Returns "" for a null or empty model name. String.replace removes every occurrence of the
     * literal, not only a leading one.
     */
    public String getSimpleName() {
        if (TextUtils.isEmpty(this.modelName)) {
            return "";
        }
        return this.modelName.replace("Galaxy ", "");
    }

    public Integer getStatus() {
        return status;
    }

    public abstract JSONObject getStatusData()
            throws JSONException;

    public String getSwVersion() {
        return this.swVersion;
    }

    public String getTargetPkg() {
        return this.targetPkg;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getType() {
        return this.type;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The result always holds exactly one element. A connected device copies its fields, using
     * battery -1, status 0 and connection type "TRANSPORT_BT" when they are unset, and takes the
     * finding type from the enum name. A disconnected device gets battery -1, status -1 and null
     * finding and connection types, and only the device id is carried over.
     */
    public WearableStatus[] getWearableState(FmmConfigType fmmConfigType) {
        WearableStatus[] ws = new WearableStatus[1];
        ws[0] = new WearableStatus();

        // Unboxes the Boolean, so an unset connection state throws NullPointerException here.
        if (isConnected()) {
            ws[0].setBattery(getBattery() != null ? getBattery() : -1);
            ws[0].setConnected(getConnected());
            ws[0].setDeviceId(getDeviceId());
            ws[0].setStatus(getStatus() != null ? getStatus() : 0);
            ws[0].setFindingType(fmmConfigType != null ? fmmConfigType.name() : null);
            ws[0].setConnectionType(getConnectionType() != null ? getConnectionType() : "TRANSPORT_BT");
        } else {
            ws[0].setBattery(-1);
            ws[0].setConnected(false);
            ws[0].setDeviceId(getDeviceId());
            ws[0].setStatus(-1);
            ws[0].setFindingType(null);
            ws[0].setConnectionType(null);
        }

        return ws;
    }

    public abstract boolean isAnonymousUser();

    public Boolean isConnected() {
        return this.isConnected;
    }

    /**
     * True only when both connection types are non-null and differ: "A" against "B" gives true,
     * while null on either side gives false.
     */
    public boolean isConnectionTypeChanged(BaseDeviceVO baseDeviceVO) {
        if (baseDeviceVO == null || baseDeviceVO.getConnectionType() == null || getConnectionType() == null
                || Objects.equals(baseDeviceVO.getConnectionType(), getConnectionType())) {
            return false;
        }

        return true;
    }

    public boolean isExistPair(int i) {
        return false;
    }

    public boolean isLostDevice() {
        return false;
    }

    public boolean isLostModeSupport() {
        return getOperationList() != null && getOperationList().contains("F_LOST_MODE");
    }

    /**
     * Ignores its arguments and returns true only when a default Bluetooth adapter exists and is
     * enabled; getDefaultAdapter returns null on hardware without Bluetooth.
     */
    public boolean isValidCondition(BaseDeviceVO baseDeviceVO, int calledFrom, int direction) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Joins the two parts with a colon, so ("a", "b") gives "a:b"; a null argument becomes the
     * text "null" through string concatenation.
     */
    public String makeFmmToken(String first, String second) {
        return first + ":" + second;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    public void setByWhom(String byWhom) {
        this.byWhom = byWhom;
    }

    public void setConnected(Boolean isConnected) {
        this.isConnected = isConnected;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFmmConfig(FmmConfigVO fmmConfigVO) {
        this.fmmConfig = fmmConfigVO;
    }

    public void setHashedid(String hashedid) {
        this.hashedid = hashedid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Only index 0 is stored; other indices are ignored, which mirrors getOfflineConfig.
     */
    public void setOfflineConfig(int i, FmmConfigVO fmmConfigVO) {
        if (i == 0) {
            setFmmConfig(fmmConfigVO);
        }
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOperationList(List<String> operationList) {
        this.operationList = operationList;
    }

    public void setParentDevice(String parentDevice) {
        this.parentDevice = parentDevice;
    }

    public void setPhysicalAddress(String physicalAddress) {
        this.physicalAddress = physicalAddress;
    }

    public void setPreviousConnectionType(String previousConnectionType) {
        this.prevConnectionType = previousConnectionType;
    }

    /**
     * One call sets both product_code and deviceModelCode to the same value.
     */
    public void setProduct_code(String product_code) {
        this.deviceModelCode = this.product_code = product_code;
    }

    public void setReasonCode(Integer reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public void setReservedSetting(Integer reservedSetting) {
        this.reservedSetting = reservedSetting;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultCode(Integer resultCode) {
        this.result_code = resultCode;
    }

    public void setResult_code(Integer result_code) {
        this.result_code = result_code;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public void setTargetPkg(String targetPkg) {
        this.targetPkg = targetPkg;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
