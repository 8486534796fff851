package com.samsung.android.fmm.operation.wearable;

import android.content.Context;

import com.samsung.android.fmm.common.vo.OperationVO;

import task.WearableLostRegistrar;

/**
 * Builds the registrar the set-as-lost alert (15) uses to locate the wearable.
 */
public abstract class WearableLostTaskFactory {
    public static WearableLostRegistrar createWearableLostRegistration(Context context, OperationVO operationVO, Object callback) {
        return new WearableLostRegistrar(context, operationVO, callback);
    }
}
