/*
 * Turns an operation's JSON data into a result string in a Bundle and hands it, with the operation
 * name, to the dispatcher. Keys are first removed from the data, more of them when the wearable is
 * not paired. Any exception is printed and swallowed, and the dispatcher is then not called.
 */
package com.samsung.android.fme.plugin;

import android.os.Bundle;

import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import java.io.Serializable;

import org.json.JSONObject;

public final class OperationResultHandler2 implements Serializable {

    /**
     * Must be set before putOperationResult; if it is null the call throws inside the try and the
     * result is dropped.
     */
    public OperationCallbackProxy dispatcher;

    public final void putOperationResult(WearableBase wearableBase, Bundle bundle, OperationVO operationVO) {
        try {
            JSONObject data = operationVO.getData();
            if (wearableBase.isPair()) {
                data.remove("battery");
            } else {
                data.remove("uid");
                data.remove("isConnected");
                data.remove("battery");
            }

            // Result code "1505" sends the wearable's failure body instead of the data.
            if (!operationVO.getOprnResultCode().equals("1505")) {
                bundle.putString("result", data.toString());
            } else {
                bundle.putString("result", wearableBase.getOperationFailBody());
            }
            this.dispatcher.onResult(operationVO.getOperation(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
