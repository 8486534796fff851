/*
 * Buds-style device value whose type comes from the caller. A type containing "tws" in any case
 * needs both parts to count as connected, and other types need only the left part.
 */
package com.samsung.android.fmm.operation.wearable.common;

import com.samsung.android.fmm.common.util.DeviceUtil;

import java.util.HashMap;

public class HearableVO extends BudsVO {
    public HearableVO(String type) {
        this.type = type;
    }

    /**
     * Returns a new instance with the same type and empty left and right parts.
     */
    public WearableBase dummyWearable() {
        HearableVO hearableVO = new HearableVO(this.type);
        hearableVO.setLeft(new PartVO());
        hearableVO.setRight(new PartVO());
        return hearableVO;
    }

    public boolean isFullyConnected() {
        HashMap<String, PartVO> detail = getDetail();
        // With no detail map the device counts as not connected.
        if (detail == null) {
            return false;
        }
        if (this.type.toLowerCase().contains("tws")) {
            return getLeft().getConnected().booleanValue() && getRight().getConnected().booleanValue();
        }
        return getLeft().getConnected().booleanValue();
    }

    public boolean isNotReadyForRegister() {
        String type = this.type;
        // A null or non-tws type always returns false, and only tws types defer to the parent's
        // check.
        return type != null && type.toLowerCase().contains("tws") && super.isNotReadyForRegister();
    }

    /**
     * Joins the MD5 hex of each argument with a colon, as in "<md5(first)>:<md5(second)>".
     */
    public String makeFmmToken(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceUtil.md5Hex(first));
        sb.append(":");
        sb.append(DeviceUtil.md5Hex(second));
        return sb.toString();
    }
}
