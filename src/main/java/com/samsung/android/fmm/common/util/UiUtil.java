package com.samsung.android.fmm.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class UiUtil {

    private UiUtil() {
    }

    /**
     * Shows text as a toast; duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). Calls from
     * a worker thread are posted to the main thread.
     */
    public static void showToast(final int duration, final Context context, final String text) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
        }
    }
}
