package com.samsung.android.fmm.common.util;

import android.content.Context;

/**
 * The FMM service state that a delayed DispatchTask (kind 1) records; it is kept in the app's
 * preferences as "true"/"false".
 */
public final class ServiceStateUtil {

    public static final String KEY_SERVICE_STATE = "FMM_SERVICE_STATE";

    private ServiceStateUtil() {
    }

    public static void update(Context context, boolean running) {
        PrefUtil.savePreference(context, false, KEY_SERVICE_STATE, String.valueOf(running));
    }
}
