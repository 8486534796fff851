package lostmode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

/**
 * Raises the set-as-lost alert (15) for earbuds. Like WearableBase.handleSetAsLost, but only when
 * one of the sides the stored request names ("L", "R" or "LR" in opExtra) is connected now
 * (pairString lists the connected sides).
 */
public abstract class LostModeSender {
    public static final FmmLogger LOG = new FmmLogger("LostModeSender");

    public static void sendSetAsLost(Context context, WearableBase wearable, String uid, String pairString) {
        String data = wearable.getSetAsLostData(context);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String sides = wearable.getSetAsLostExtraData(context);
        boolean connected = TextUtils.isEmpty(sides);
        if (!connected && pairString != null) {
            for (int i = 0; i < sides.length(); i++) {
                if (pairString.indexOf(sides.charAt(i)) >= 0) {
                    connected = true;
                    break;
                }
            }
        }
        if (!connected) {
            LOG.debug("set as lost : side " + sides + " not connected (" + pairString + ")");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("wearable", wearable);
        bundle.putString("deviceType", "wearable");
        bundle.putString("deviceId", uid);
        bundle.putString("alert", "");
        LawmoUtil.requestFmmAlert(15, context, bundle);
    }
}
