/*
 * Keeps one shared operation manager for the process and sends LAWMO requests to the app's
 * FmmService as explicit intents. The alert and request senders write the message type into the
 * caller's bundle under "type", replacing any earlier value. The operation sender wraps a
 * serializable result in a fresh bundle. The synchronized methods all lock on LawmoUtil.class, so
 * manager creation and the three senders run one at a time.
 */
package com.samsung.android.fmm.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.http.OperationManager;

import java.io.Serializable;

public abstract class LawmoUtil {
    public static final FmmLogger log = new FmmLogger("LawmoUtil");
    /**
     * This field is filled by getLawmoManager and stays null until creation first succeeds.
     */
    public static OperationManager lawmoManager;

    // lazily creates the shared lawmo manager
    public static synchronized OperationManager getLawmoManager(Context context) {
        try {
            if (lawmoManager == null) {
                // A failed creation is logged and null is returned, so the next call tries again.
                lawmoManager = FmmUtil.getOperationManager(context);
            }
        } catch (Exception e) {
            log.logException(e);
        }

        return lawmoManager;
    }

    /** The shared request queue (the lawmo manager). */
    public static OperationManager getRequestQueue(Context context) {
        return getLawmoManager(context);
    }

    /** A request queue of its own, not the shared lawmo manager. */
    public static OperationManager createRequestQueue(Context context) {
        // This bypasses the cached field: nothing is stored, and an exception reaches the caller.
        return FmmUtil.getOperationManager(context);
    }

    // report alert to lawmo
    public static synchronized void reportLawmoAlert(Context context, Bundle extraBundle) {
        log.debug("reportLawmoAlert :  " + 3);

        try {
            Intent localIntent = new Intent("com.samsung.android.fmm.LAWMO_ALERT_REPORT");
            localIntent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");

            // The caller's bundle is changed in place, and its type is always set to 3 here. A
            // null bundle throws, the error is logged, and no intent is sent.
            if (extraBundle.containsKey("type"))
                extraBundle.remove("type");

            extraBundle.putInt("type", 3);
            localIntent.putExtras(extraBundle);
            localIntent.setPackage(context.getPackageName());
            context.startService(localIntent);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    // report operation result to lawmo
    public static synchronized void reportLawmoOperation(Context context, Serializable operationVO) {
        log.debug("reportLawmoOperation ");
        try {
            Intent intent = new Intent("com.samsung.android.fmm.LAWMO_OPERATION_RESULT");
            intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
            Bundle extras = new Bundle();
            extras.putSerializable("operationVO", operationVO);
            intent.putExtras(extras);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    public static void sendOperationResult(Context context, Serializable operationVO) {
        reportLawmoOperation(context, operationVO);
    }


    public static synchronized void requestFmmAlert(int type, Context context, Bundle extraBundle) {
        try {
            log.debug("requestFmmAlert : " + type);
            Intent localIntent = new Intent("com.samsung.android.fmm.LAWMO_ALERT_REQUEST");
            localIntent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");

            if (extraBundle.containsKey("type"))
                extraBundle.remove("type");

            // Unlike reportLawmoAlert, the type comes from the caller; the bundle is still changed
            // in place.
            extraBundle.putInt("type", type);
            localIntent.putExtras(extraBundle);
            localIntent.setPackage(context.getPackageName());
            context.startService(localIntent);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    public static void startOperation(int type, Context context, Bundle extraBundle) {
        requestFmmAlert(type, context, extraBundle);
    }
}
