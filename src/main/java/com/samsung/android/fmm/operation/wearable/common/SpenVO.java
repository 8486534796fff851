/*
 * Pen wearable with type "spen". It uses only its config as the device-info body, and it accepts a
 * state only when the state is 8 and the given device is connected.
 */
package com.samsung.android.fmm.operation.wearable.common;

import app.location.MiscUtils;

import app.json.JsonBuilder;

import com.samsung.android.fmm.common.vo.BaseDeviceVO;

public class SpenVO extends WearableBase {
    public SpenVO() {
        this.type = "spen";
    }

    public WearableBase dummyWearable() {
        return new SpenVO();
    }

    /**
     * Copies this config onto a fresh SpenVO with a null type, then serializes only that config,
     * so the body is the config JSON alone.
     */
    public String getSetDeviceInfoOperationBody() {
        BaseDeviceVO baseDeviceVO = new SpenVO();
        baseDeviceVO.setType(null);
        baseDeviceVO.setFmmConfig(getFmmConfig());
        JsonBuilder jsonBuilder = new JsonBuilder();
        // Turning off pretty printing yields single-line JSON.
        jsonBuilder.prettyPrint = false;
        return jsonBuilder.create().toJson(baseDeviceVO.getFmmConfig());
    }

    public boolean isValidCondition(BaseDeviceVO baseDeviceVO, int state, int extra) {
        // The extra argument is ignored, and the device's connected Boolean is unboxed after the
        // null check on the device itself.
        return state == 8 && baseDeviceVO != null && baseDeviceVO.getConnected().booleanValue();
    }

    public String toString() {
        String suffix = "";
        StringBuilder builder = new StringBuilder("SpenVO{");
        builder.append(super.toString());
        StringBuilder sb = new StringBuilder();
        sb.append(this.battery != null ? ", battery : " + this.battery : suffix);
        sb.append(this.status != null ? ", status : " + this.status : suffix);
        builder.append(sb.toString());
        // The config is appended last, and only when it is set.
        if (this.fmmConfig != null) {
            suffix = ", fmmConfig= " + this.fmmConfig;
        }
        return MiscUtils.appendTwoStrings(builder, suffix, "}");
    }
}
