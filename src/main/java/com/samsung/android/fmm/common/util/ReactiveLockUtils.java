/*
 * Queries a ReactiveServiceManager for a stored string, a lock flag and a support level, creating
 * a new manager on every call. Each method treats a missing connection or an exception as a
 * negative answer, null or false, and logs it.
 */
package com.samsung.android.fmm.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.service.reactive.ReactiveServiceManager;

public abstract class ReactiveLockUtils {
    public static final FmmLogger LOG = new FmmLogger("ReactiveUtil");

    public static String getStringInSecure(Context context) {
        FmmLogger fmmLogger = LOG;
        String secureString = null;
        try {
            ReactiveServiceManager rsm = new ReactiveServiceManager(context);
            if (!rsm.isConnected()) {
                fmmLogger.warn("getStringInSecure : failed");
            } else {
                // A null or empty service string becomes ""; otherwise it is trimmed, calling
                // getString a second time to read it.
                if (TextUtils.isEmpty(rsm.getString())) {
                    secureString = "";
                } else {
                    secureString = rsm.getString().trim();
                }
                fmmLogger.debug("getStringInSecure : " + secureString.length());
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
        // null means the service was not connected or failed, which callers can tell apart from ""
        // for a connected service with no value.
        return secureString;
    }

    public static boolean isReactLocked(Context context) {
        FmmLogger fmmLogger = LOG;
        try {
            ReactiveServiceManager rsm = new ReactiveServiceManager(context);
            if (rsm.isConnected()) {
                int lockStatus = rsm.getFlag(0);
                boolean locked = true;
                fmmLogger.verbose("isReactLocked : " + lockStatus);
                // Flag 0 reads as locked only for values 1 and 2; any other value gives false.
                if (!(lockStatus == 1 || lockStatus == 2)) {
                    locked = false;
                }
                return locked;
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
        return false;
    }

    public static boolean supportReactLock2(Context context) {
        FmmLogger fmmLogger = LOG;
        try {
            ReactiveServiceManager rsm = new ReactiveServiceManager(context);
            if (!rsm.isConnected()) {
                fmmLogger.debug("rsm.isConnected() is false");
                fmmLogger.debug("supportReactLock() : false.");
                return false;
            }
            int serviceSupport = rsm.getServiceSupport();
            fmmLogger.debug("rsm.getServiceSupport() : " + serviceSupport);
            // Support levels 1 and 3 give true; 0, 2 and every other value give false.
            if (serviceSupport != 0) {
                if (serviceSupport == 1) {
                    fmmLogger.debug("supportReactLock() : true.");
                    return true;
                }
                if (serviceSupport != 2) {
                    if (serviceSupport != 3) {
                        fmmLogger.debug("supportReactLock() : false.");
                        return false;
                    }
                    fmmLogger.debug("supportReactLock() : true.");
                    return true;
                }
            }
            fmmLogger.debug("supportReactLock() : false.");
            return false;
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e2) {
            fmmLogger.logException(e2);
        }
        return false;
    }
}
