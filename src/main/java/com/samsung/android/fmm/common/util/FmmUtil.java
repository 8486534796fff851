package com.samsung.android.fmm.common.util;

import android.content.Context;

import app.http.OperationManager;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public final class FmmUtil {

    private FmmUtil() {
    }

    /**
     * A new, started request queue: replies are cached in the app's cache folder "volley" and
     * requests go out over HttpURLConnection.
     */
    public static OperationManager getOperationManager(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        return new OperationManager(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
    }
}
