/*
 * Holds the state of a wearable device and fills it from two sources. JSON messages go through
 * extractMessage, which unwraps the "data" payload, records operation, uid and result, then runs
 * parseDeviceInfo, parseExtra and isValidCondition before returning itself or null. Stored rows
 * are read through loadFromCursor. Per-part records such as left and right live in a map that is
 * created on first use and read and written through synchronized accessors. A set-as-lost payload
 * is kept in preferences under "SAL_" plus the uid, and handleSetAsLost raises an alert only while
 * that entry exists.
 */
package com.samsung.android.fmm.operation.wearable.common;

import app.json.JsonMapper;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.WearableDeviceUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.common.vo.FmmConfigVO;
import com.samsung.android.fmm.common.vo.LostModeVO;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearableBase extends BaseDeviceVO
{
    /**
     * Per-part records keyed by a name such as LEFT or RIGHT; null until setPart first stores a
     * value, or replaced wholesale by setDetail.
     */
    protected HashMap<String, PartVO> detail;
    public WearableBase()
    {
        // The type starts as an empty string; WearableVO overwrites it with its own type after
        // this runs.
        this.setType("");
    }
    /**
     * Returns a fresh, empty instance; subclasses override it so the copy keeps their type.
     */
    public WearableBase dummyWearable()
    {
        return new WearableBase();
    }
    /**
     * Applies operation-specific fields after the common ones. For GET_DEVICE_INFO the uid doubles
     * as the physical address. For SET_DEVICE_INFO or SET_LOST_MODE, a result_code of 0 with
     * result "success" marks the device connected. Always returns true.
     */
    private boolean parseDetailInDeviceInfo(JSONObject data) throws JSONException
    {
        if("GET_DEVICE_INFO".equals(getOperation()))
        {
            setPhysicalAddress(getUid());
            // The hashed id is the absolute value of the uid's hashCode as text, e.g. a hashCode
            // of -42 gives "42".
            setHashedid("" + Math.abs(getUid().hashCode()));
            if(data.has("byWhom")) setByWhom(data.getString("byWhom"));
            if (data.has("fmmConfig"))
            {
                // The nested object is turned back into a string so JsonMapper can map it onto
                // FmmConfigVO.
                setFmmConfig(new JsonMapper().fromJson(FmmConfigVO.class, data.getJSONObject("fmmConfig").toString()));
            }
            // A result or result_code of the wrong JSON type is swallowed so the parse still
            // succeeds; result may already be set when result_code fails.
            try
            {
                if (data.has("result_code") && data.has("result"))
                {
                    setResult(data.getString("result"));
                    setResult_code(data.getInt("result_code"));
                }
            }
            catch(Exception ignored)
            {
            }
        }
        else if("SET_DEVICE_INFO".equals(getOperation()) || "SET_LOST_MODE".equals(getOperation()))
        {
            if (data.has("result_code") && data.has("result"))
            {
                if((data.getInt("result_code") == 0) && ("success".equals(data.getString("result"))))
                {
                    this.setConnected(Boolean.TRUE);
                }
            }
        }
        return true;
    }
    /**
     * Copies supportOprtList in array order; if the key is absent, the existing operation list is
     * left unchanged.
     */
    private void parseOperationList(JSONObject jsonObject) throws JSONException
    {
        if(jsonObject.has("supportOprtList"))
        {
            ArrayList<String> operationList = new ArrayList<>();

            JSONArray array = jsonObject.getJSONArray("supportOprtList");
            for (int i=0; i<array.length(); i++)
            {
                operationList.add(array.getString(i));
            }
            setOperationList(operationList);
        }
    }
    /**
     * serial_number takes precedence over sn; with neither key, the field keeps its prior value.
     */
    private void parseSn(JSONObject jsonObject) throws JSONException
    {
        if(jsonObject.has("serial_number"))
            serial_number = jsonObject.getString("serial_number");
        else if(jsonObject.has("sn"))
            serial_number = jsonObject.getString("sn");
    }

    /**
     * Every key is optional: a missing key leaves its field as it was, so a message updates only
     * what it carries. A present key with the wrong type throws JSONException.
     */
    public boolean parseDeviceInfo(JSONObject data) throws JSONException
    {
        if(data.has("model_number")) this.setModelNumber(data.getString("model_number"));
        if (data.has("nickname")) this.setNickName(data.getString("nickname"));
        if (data.has("model_name")) this.setModelName(data.getString("model_name"));
        if (data.has("fwVer")) this.setSwVersion(data.getString("fwVer"));
        parseOperationList(data);
        if (data.has("connection_type")) setConnectionType(data.getString("connection_type"));
        parseSn(data);
        if (data.has("prev_connection_type")) setPreviousConnectionType(data.getString("prev_connection_type"));
        setRegistrationDate(data);
        if(data.has("isConnected")) setConnected(data.getBoolean("isConnected"));
        if(data.has("reasonCode")) setReasonCode(data.getInt("reasonCode"));
        if(data.has("battery")) setBattery(data.getInt("battery"));
        if (data.has("status")) setStatus(data.getInt("status"));
        if (data.has("product_code")) setProduct_code(data.getString("product_code"));

        return parseDetailInDeviceInfo(data);
    }
    /**
     * Prefers the message's regDate. Otherwise it stamps the current time, but only when no date
     * is set yet, so a known registration date is not overwritten by a message without one.
     */
    private void setRegistrationDate(JSONObject jsonObject) throws JSONException
    {
        if (jsonObject.has("regDate"))
        {
            setRegDate(DeviceUtil.formatTimestamp(jsonObject.getString("regDate")));
        }
        else if(TextUtils.isEmpty(getRegDate()))
        {
            setRegDate(DeviceUtil.formatTimestamp(System.currentTimeMillis() + ""));
        }
    }
    /**
     * The cursor must already be positioned on a row. supportOprtList is stored as one
     * comma-separated string, so "A,B" becomes ["A","B"]; only the outer whitespace is trimmed,
     * not the space around each item.
     */
    public void loadBaseInfoFromCursor(Cursor cursor)
    {
        this.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        this.setHashedid(cursor.getString(cursor.getColumnIndex("hashedid")));
        this.setModelName(cursor.getString(cursor.getColumnIndex("dvcName")));
        this.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
        this.setRegDate(cursor.getString(cursor.getColumnIndex("regDate")));
        this.setSwVersion(cursor.getString(cursor.getColumnIndex("fwName")));
        this.setTargetPkg(cursor.getString(cursor.getColumnIndex("targetPkg")));
        this.setLocation(cursor.getString(cursor.getColumnIndex("location")));
        this.setSerial_number(cursor.getString(cursor.getColumnIndex("serial")));
        this.setReservedSetting(cursor.getInt(cursor.getColumnIndex("reservedSetting")));
        this.setConnectionType(cursor.getString(cursor.getColumnIndex("connectionType")));
        this.setSaveTime(cursor.getString(cursor.getColumnIndex("savetime")));

        String operationList = cursor.getString(cursor.getColumnIndex("supportOprtList"));

        if (!TextUtils.isEmpty(operationList))
        {
            // Arrays.asList yields a fixed-size list backed by the split array.
            setOperationList(Arrays.asList(operationList.trim().split(",")));
        }
        this.setType(cursor.getString(cursor.getColumnIndex("type")));
    }

    /**
     * Loads the base columns, then connection, battery, status and the JSON fmmConfig column;
     * isConnected is stored as an integer where 1 means connected.
     */
    public void loadFromCursor(Cursor cursor)
    {
        loadBaseInfoFromCursor(cursor);

        boolean isConnected = cursor.getInt(cursor.getColumnIndex("isConnected")) == 1;
        this.setConnected(isConnected);

        this.setBattery(cursor.getInt(cursor.getColumnIndex("battery")));
        this.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        String fmmConfig = cursor.getString(cursor.getColumnIndex("fmmConfig"));
        // A config that fails to map is ignored, leaving fmmConfig as it was.
        try
        {
            this.setFmmConfig(new JsonMapper().fromJson(FmmConfigVO.class, fmmConfig));
        }
        catch(Exception e)
        {
            //Do Nothing
        }
        // As in GET_DEVICE_INFO parsing, the physical address mirrors the uid.
        this.setPhysicalAddress(this.getUid());
    }

    /**
     * Marks the device and each non-null part as disconnected; the parts stay in the map.
     */
    public void makeDisconnect()
    {
        this.setConnected(Boolean.FALSE);
        HashMap<String, PartVO> detail = getDetail();
        if(detail != null)
        {
            for(PartVO vo : detail.values())
            {
                if(vo != null)
                {
                    vo.setConnected(Boolean.FALSE);
                }
            }
        }
    }

    public boolean isPair(){return false;}

    /**
     * Anonymous only when a config exists and reports it; a missing config counts as not
     * anonymous.
     */
    @Override
    public boolean isAnonymousUser()
    {
        boolean isAnonymousUser = false;
        FmmConfigVO fmmConfig = this.getFmmConfig();
        if (fmmConfig != null)
        {
            isAnonymousUser = fmmConfig.isAnonymous();
        }

        return isAnonymousUser;
    }

    @Override
    public String toString()
    {
        // Masks the uid, serial number, parent device and signature, and prints only the length of
        // location; null fields are left out entirely.
        return ("" + ((uid != null) ? "  uid=" + DeviceUtil.logger.maskValue(uid) : "") +
                ((hashedid != null) ? ", hashedid=" + hashedid : "" ) +
                ((type != null) ? ", type=" + type : "" ) +
                ((signature!= null) ? ", signature=" + DeviceUtil.logger.maskFmmToken(signature) : "") +
                ((modelNumber!= null) ? ", modelNumber=" + modelNumber : "") +
                ((serial_number!= null) ? ", serial_number=" + DeviceUtil.logger.maskValue(serial_number) : "") +
                ((nickName!= null) ? ", nickName=" + (nickName) : "") +
                ((isConnected!= null) ? ", isConnected=" + isConnected : "" )+
                ((reasonCode!= null) ? ", reasonCode =" + reasonCode : "" )+
                ((operationList!= null) ? ", operationList=" + TextUtils.join(",", operationList) : "")+
                ((parentDevice!= null) ? ", parentDevice=" + DeviceUtil.logger.maskValue(parentDevice) : "")+
                ((modelName!= null) ? ", modelName =" + modelName : "")+
                ((reservedSetting!=null) ? ", reservedSetting=" + reservedSetting : "")+
                ((connectionType!=null) ? ", connectionType=" + connectionType : "")+
                ((result_code!=null) ? ", result_code=" + result_code : "")+
                ((battery!= null) ? ", battery : " + battery : "")+
                ((status!= null) ? ", status : " + status : "")+
                ((location != null) ? ", location : " + location.length() : "") +
                ((fmmConfig!= null) ? fmmConfig : "")
        );
    }

    /**
     * True when the connection flipped in either direction relative to target. A null target
     * yields false, unlike isRealConnected.
     */
    public boolean isConnectionChanged(WearableBase target)
    {
        return (checkRealDisconnected(target) || checkRealConnected(target));
    }

    public boolean isNotReadyForRegister()
    {
        return false;
    }

    /**
     * Without a config the result is NONE; otherwise WearableDeviceUtil decides from the address,
     * package, reason and config.
     */
    public FmmConfigType getCurrentType(String BTAddress, String pkgName, int reason)
    {
        FmmConfigType ret = FmmConfigType.NONE;
        FmmConfigVO config = getFmmConfig();

        if(config != null)
        {
            ret = WearableDeviceUtil.getConfigType(BTAddress, pkgName, reason, config);
        }

        return ret;
    }


    public static final String LEFT = "left";
    public static final String RIGHT = "right";

    public void setLeft (PartVO vo)
    {
        setPart(LEFT, vo);
    }

    public void setRight(PartVO vo)
    {
        setPart(RIGHT, vo);
    }

    /**
     * Synchronized with setPart; returns null when there is no map or no entry for the key.
     */
    public synchronized PartVO getPart(String key)
    {
        PartVO vo = null;
        HashMap<String, PartVO> detail = this.detail;
        if(detail != null)
        {
            vo = detail.get(key);
        }

        return vo;
    }

    /**
     * Null parts and empty keys are dropped without error; an existing key is replaced.
     */
    public synchronized void setPart(String key, PartVO vo)
    {
        if(vo != null && !TextUtils.isEmpty(key))
        {
            if (this.detail == null)
            {
                this.detail = new HashMap<>();
            }
            this.detail.put(key, vo);
        }
    }

    /**
     * Replaces the whole map with the caller's instance, outside the lock used by getPart and
     * setPart.
     */
    public void setDetail(HashMap<String, PartVO> detail)
    {
        this.detail = detail;
    }

    public PartVO getLeft()
    {
        return getPart(LEFT);
    }

    public PartVO getRight()
    {
        return getPart(RIGHT);
    }

    public HashMap<String, PartVO> getDetail() {
        return detail;
    }

    /**
     * Parses one incoming message. The uid is taken from the top level first, then from data.
     * Without any uid, only CONNECTIONCHECK continues; any other operation returns null at once.
     * Returns this object on success or null when validation fails, and fields set before the
     * failure remain set.
     */
    public WearableBase extractMessage(JSONObject jsonObject, String appName, String targetPkg) throws JSONException
    {
        JSONObject data = new JSONObject();
        WearableBase ret = null;

        // When data is absent, empty or the text "null", the empty object built above is parsed
        // instead.
        if(jsonObject.has("data")
                && !TextUtils.isEmpty(jsonObject.getString("data"))
                && !"null".equals(jsonObject.getString("data")))
        {
           // data arrives as a JSON string, not a nested object, so it is parsed a second time.
           data = new JSONObject(jsonObject.getString("data"));
        }

        if(jsonObject.has("operation")) setOperation(jsonObject.getString("operation"));
        if(jsonObject.has("uid") && !TextUtils.isEmpty(jsonObject.getString("uid")))
        {
           setUid(jsonObject.getString("uid"));
        }
        else if(data.has("uid") && !TextUtils.isEmpty(data.getString("uid")))
        {
            setUid(data.getString("uid"));
        }
        else
        {
            if(!getOperation().equalsIgnoreCase("CONNECTIONCHECK")) return ret;
        }

        try
        {
            if (jsonObject.has("result_code") && jsonObject.has("result"))
            {
                setResult(jsonObject.getString("result"));
                setResult_code(jsonObject.getInt("result_code"));
            }
        }
        catch(Exception ignored)
        {
        }

        // Same success rule as parseDetailInDeviceInfo, but read from the outer message, and here
        // result is compared ignoring case.
        if("SET_LOST_MODE".equals(getOperation()) || "SET_DEVICE_INFO".equals(getOperation()))
        {
            if (jsonObject.has("result") && "success".equalsIgnoreCase(jsonObject.getString("result")) && jsonObject.has("result_code") && jsonObject.getInt("result_code") == 0)
            {
                this.setConnected(Boolean.TRUE);
            }
        }

        setParentDevice(appName);
        setTargetPkg(targetPkg);
        // parseDeviceInfo and parseExtra return true unless they throw, so the outcome rests on
        // isValidCondition.
        if(!parseDeviceInfo(data) || !parseExtra(data))
        {
        }
        else if(!isValidCondition())
        {
        }
        else
        {
            ret = this;
        }
        return ret;
    }

    /**
     * Only for a connected device, replaces the nickname with the name WearableDeviceUtil gives
     * for this uid and model, keeping the old one when that name is empty. Because it runs after
     * parseDeviceInfo, it overrides a nickname from the message.
     */
    private boolean parseExtra(JSONObject data)
    {
        if(isConnected()!=null && isConnected())
        {
            //Update nickname or not
            String newNickname = WearableDeviceUtil.getWearableName(getUid(), getModelName());
            if(!TextUtils.isEmpty(newNickname))
            {
                setNickName(newNickname);
            }
        }
        return true;
    }

    @Override
    public String getDeviceId()
    {
        return uid;
    }

    /**
     * Calls requestFmmAlert with this device serialized into the bundle under "wearable", only
     * when a set-as-lost entry is stored for the uid.
     */
    public synchronized void handleSetAsLost(Context context)
    {

        String data = getSetAsLostData(context);
        if(!TextUtils.isEmpty(data))
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("wearable", this);
            bundle.putString("deviceType", "wearable");
            if(bundle.containsKey("alert"))
            {
                bundle.remove("alert");
            }
            bundle.putString("alert", "");
            LawmoUtil.requestFmmAlert(15, context, bundle);
        }
    }

    public String getSetAsLostData(Context context)
    {
        return PrefUtil.getStringPref(context, "SAL_" + getUid(), false);
    }

    /**
     * Returns opExtra from the stored JSON, or null when nothing is stored, the JSON is malformed
     * or the key is absent.
     */
    public String getSetAsLostExtraData(Context context)
    {
        String extra = null;
        String data = PrefUtil.getStringPref(context, "SAL_" + getUid(), false);
        if(!TextUtils.isEmpty(data))
        {
            try
            {
                JSONObject object = new JSONObject(data);
                if(object.has("opExtra")) extra = object.getString("opExtra");

            }
            catch(Exception ignored)
            {
            }
        }
        return extra;
    }

    public void turnOffSetAsLost(Context context, String data)
    {
        PrefUtil.removePref(context, "SAL_" + getUid());
    }

    /**
     * Stores data only when no entry exists, so the first payload is kept until turnOffSetAsLost
     * removes it.
     */
    public void turnOnSetAsLost(Context context, String data)
    {
        if(TextUtils.isEmpty(PrefUtil.getStringPref(context, "SAL_" + getUid(), false)))
        {
            PrefUtil.putPref(context, false, "SAL_" + getUid(), data);
        }
    }

    @Override
    public LostModeVO getLostModeConfig()
    {
        FmmConfigVO config = getFmmConfig();
        return  ((config != null) ? config.getLostMode() : null);
    }

    @Override
    public JSONObject getStatusData() throws JSONException
    {
        JSONObject ret = new JSONObject();
        ret.put("status", getStatus());
        ret.put("isConnected", isConnected());
        ret.put("battery", getBattery());

        return ret;
    }

    /**
     * Requires a non-empty token in fmmConfig; without one, the result is false for any app name.
     */
    public boolean isOwner(String appName)
    {
        boolean ret = false;
        String fmmToken = (fmmConfig != null) ? fmmConfig.getFmmToken() : null;
        if(!TextUtils.isEmpty(fmmToken))
        {
            // the app name, plain or hashed, must contain the token's prefix
            String tokenPrefix = WearableDeviceUtil.getTokenPrefix(fmmToken);
            String hashedAppName = DeviceUtil.md5Hex(appName);
            if(appName.contains(tokenPrefix) || hashedAppName.contains(tokenPrefix))
            {
                ret = true;
            }
        }

        return ret;
    }

    public boolean hasFmmConfig()
    {
        boolean ret = false;
        FmmConfigVO config = getFmmConfig();
        if(config != null && !TextUtils.isEmpty(config.getFmmToken()))
        {
           ret = true;
        }
        return ret;
    }

    /**
     * Treats a null snapshot as previously disconnected, so a connected device with no earlier
     * record counts as newly connected.
     */
    public boolean isRealConnected(WearableBase compareObject)
    {
        return (Boolean.TRUE.equals(isConnected()) && (compareObject == null || Boolean.FALSE.equals(compareObject.isConnected())));
    }

    /**
     * A real disconnect also requires the earlier snapshot to have been on TRANSPORT_BT; an empty
     * connection type yields false.
     */
    public boolean isRealDisconnected(WearableBase compareObject)
    {
        boolean ret = false;
        if(checkRealDisconnected(compareObject))
        {
            String compareObjectConnection = compareObject.getConnectionType();
            if(!TextUtils.isEmpty(compareObjectConnection))
            {
                ret = TextUtils.equals(compareObject.getConnectionType(), "TRANSPORT_BT");
            }
        }
        return ret;
    }

    /**
     * Needs a non-null snapshot that was explicitly disconnected; a null connection flag on either
     * side gives false.
     */
    public boolean checkRealConnected(WearableBase compareObject)
    {
        return (Boolean.TRUE.equals(isConnected()) &&
                (compareObject != null && Boolean.FALSE.equals(compareObject.isConnected())));
    }
    /**
     * Mirror of checkRealConnected: now explicitly disconnected, and the non-null snapshot
     * explicitly connected.
     */
    public boolean checkRealDisconnected(WearableBase compareObject)
    {
        return (Boolean.FALSE.equals(isConnected()) &&
                (compareObject != null && Boolean.TRUE.equals(compareObject.isConnected())));
    }

    /**
     * Any operation needs a uid. GET_DEVICE_INFO and UPDATE_DEVICE_INFO also need a physical
     * address, device id, hashed id and an operation list containing SET_DEVICE_INFO.
     * UPDATE_DEVICE_INFO parsing does not set the physical address, so it must already be present,
     * for example from loadFromCursor.
     */
    public boolean isValidCondition()
    {
        boolean ret = true;
        if(TextUtils.isEmpty(getUid())){ret = false;}
        else if ("UPDATE_DEVICE_INFO".equals(getOperation()) || "GET_DEVICE_INFO".equals(getOperation()))
        {
            if(TextUtils.isEmpty(physicalAddress) ||
               TextUtils.isEmpty(getDeviceId()) ||
               TextUtils.isEmpty(getHashedid()) ||
               getOperationList() == null ||
               !getOperationList().contains("SET_DEVICE_INFO"))
            {
                ret = false;
            }
        }
        return ret;
    }
}
