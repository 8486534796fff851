/*
 * Watch wearable whose serial number serves as both device ID and physical address, whether it is
 * loaded from a cursor or parsed from a GET_DEVICE_INFO reply. Parsing also derives a hashed ID
 * from the serial and clears the config on a first-time connect. A state is valid only when it is
 * 8, the device is connected and the parent's check also passes.
 */
package com.samsung.android.fmm.operation.wearable.common;

import app.json.JsonBuilder;

import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.FmmConfigVO;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchVO extends WearableBase {
    public WatchVO() {
        this.type = "watch";
    }

    public WearableBase dummyWearable() {
        return new WatchVO();
    }

    public String getDeviceId() {
        return this.serial_number;
    }

    public String getSetDeviceInfoOperationBody() {
        BaseDeviceVO baseDeviceVO = new WatchVO();
        baseDeviceVO.setType(null);
        baseDeviceVO.setFmmConfig(getFmmConfig());
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.prettyPrint = false;
        return jsonBuilder.create().toJson(baseDeviceVO.getFmmConfig());
    }

    public boolean isValidCondition(BaseDeviceVO baseDeviceVO, int state, int extra) {
        // Evaluation short-circuits, so the parent's check runs only when the state is 8 and the
        // device is connected.
        return state == 8 && baseDeviceVO != null && baseDeviceVO.isConnected() && super.isValidCondition(baseDeviceVO, state, extra);
    }

    public void loadFromCursor(Cursor cursor) {
        // The parent loads the serial first, so it can then be copied into the physical address.
        super.loadFromCursor(cursor);
        setPhysicalAddress(getSerial_number());
    }

    public boolean parseDeviceInfo(JSONObject json) throws JSONException {
        // A failed base parse returns false before any watch-specific handling.
        if (!super.parseDeviceInfo(json)) {
            return false;
        }
        if ("GET_DEVICE_INFO".equals(getOperation())) {
            // A GET_DEVICE_INFO reply without a serial is rejected, while other operations return
            // true after the base parse.
            if (TextUtils.isEmpty(getSerial_number())) {
                return false;
            }
            setPhysicalAddress(getSerial_number());
            StringBuilder sb = new StringBuilder();
            sb.append("");
            // The hashed ID is the decimal absolute value of String.hashCode: "abc" hashes to
            // 96354 and yields "96354". A hash of Integer.MIN_VALUE stays negative under Math.abs.
            sb.append(Math.abs(getSerial_number().hashCode()));
            setHashedid(sb.toString());
            // The condition reduces to "key present and true". A missing key or a false value
            // keeps the config, and a value getBoolean cannot read throws JSONException.
            if (json.has("firstTimeConnect") && (!json.has("firstTimeConnect") || json.getBoolean("firstTimeConnect"))) {
                setFmmConfig((FmmConfigVO) null);
            }
        }
        return true;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("WatchVO{");
        builder.append(super.toString());
        StringBuilder sb = new StringBuilder();
        // Typed as Object so either "" or the config object can be appended. The config text
        // follows with no label or comma.
        Object str = "";
        sb.append(this.battery != null ? ", battery : " + this.battery : str);
        sb.append(this.status != null ? ", status : " + this.status : str);
        builder.append(sb.toString());
        FmmConfigVO fmmConfigVO = this.fmmConfig;
        if (fmmConfigVO != null) {
            str = fmmConfigVO;
        }
        builder.append(str);
        builder.append("}");
        return builder.toString();
    }
}
