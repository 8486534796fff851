/*
 * Wearable device of a given type that supplies the body for a set-device-info request and adds a
 * connection precondition to the inherited validity check.
 */
package com.samsung.android.fmm.operation.wearable.common;

import json.JsonConverterBuilder;

import com.samsung.android.fmm.common.vo.BaseDeviceVO;

public class WearableVO extends WearableBase
{
    /**
     * Sets the type after the base constructor has set it to an empty string.
     */
    public WearableVO(String type)
    {
        this.type = type;
    }

    @Override
    public WearableBase dummyWearable()
    {
        return new WearableVO(type);
    }

    /**
     * Serializes a fresh WearableVO holding only this device's fmmConfig, so this object's uid and
     * other state are left out; the output is compact, not pretty-printed.
     */
    @Override
    public String getSetDeviceInfoOperationBody()
    {
        BaseDeviceVO deviceVO = new WearableVO("");
        deviceVO.setFmmConfig(getFmmConfig());
        JsonConverterBuilder builder = new JsonConverterBuilder();
        builder.prettyPrinting = false;

        return builder.build().toJson(deviceVO);
    }

    @Override
    public String getSetDeviceInfoObjectName()
    {
        return "data";
    }

    /**
     * Fails unless actionForConnection is 8 and compareObject is connected; when both hold, the
     * inherited check decides.
     */
    @Override
    public boolean isValidCondition(BaseDeviceVO compareObject, int actionForConnection,int actionForRegister)
    {
        boolean ret = true;

        if(actionForConnection != 8
                || !(compareObject != null && compareObject.isConnected()))
        {
            ret = false;
        }

        ret = ret && super.isValidCondition(compareObject, actionForConnection, actionForRegister);
        return ret;
    }


    @Override
    public String toString()
    {
        return "WearableVO{"
                + super.toString() + "}";
    }


}
