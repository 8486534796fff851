// Stand-in for the vendor platform's ReactiveServiceManager: the device's reactivation-lock service (a
// protected flag and string that survive a reset). Support comes from the system property
// "ro.security.reactive.support" (0 none, 1 vendor, 2 Google FRP, 3 both; default 0); the flag and the
// string are kept in the global settings "reactive_flag_<index>" and "reactive_string", which a run can set.
package com.samsung.android.service.reactive;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;

import java.util.Arrays;

public class ReactiveServiceManager {

    public static final int REACTIVE_SERVICE_IS_NOT_SUPPORTED = 0;
    public static final int SAMSUNG_REACTIVE_SERVICE_IS_SUPPORTED = 1;
    public static final int GOOGLE_FACTORY_RESET_PROTECTION_IS_SUPPORTED = 2;
    public static final int SAMSUNG_GOOGLE_REACTIVE_SERVICES_ARE_SUPPORTED = 3;

    private static byte[] acceptedSession;

    private final ContentResolver resolver;
    private int errorCode;

    public ReactiveServiceManager(Context context) {
        this.resolver = context.getContentResolver();
    }

    public boolean isConnected() {
        return true;
    }

    public int getServiceSupport() {
        return SystemProperties.getInt("ro.security.reactive.support", REACTIVE_SERVICE_IS_NOT_SUPPORTED);
    }

    /** The flag at the index: 0 off, 1 on, 2 triggered. */
    public int getFlag(int index) {
        return Settings.Global.getInt(this.resolver, "reactive_flag_" + index, 0);
    }

    /** The reactivation lock status (the flag of index 0). */
    public int getStatus() {
        return getFlag(0);
    }

    public int setFlag(int index, int value) {
        return Settings.Global.putInt(this.resolver, "reactive_flag_" + index, value) ? 0 : -1;
    }

    public String getString() {
        return Settings.Global.getString(this.resolver, "reactive_string");
    }

    public int setString(String value) {
        return Settings.Global.putString(this.resolver, "reactive_string", value) ? 0 : -1;
    }

    /**
     * Step 1 of a flag change: takes the server's session bytes and answers them (the answer is the
     * accepted bytes); null when there is nothing to accept.
     */
    public byte[] sessionAccept(byte[] serverData) {
        synchronized (ReactiveServiceManager.class) {
            if (serverData == null || serverData.length == 0) {
                this.errorCode = -2;
                return null;
            }
            acceptedSession = serverData.clone();
            this.errorCode = 0;
            return acceptedSession.clone();
        }
    }

    /**
     * Step 2: applies the server's command to the flag of index 0 (its last byte is the new flag
     * value). Returns 0 on success, or an error code when no session was accepted before.
     */
    public int sessionComplete(byte[] serverData) {
        synchronized (ReactiveServiceManager.class) {
            if (acceptedSession == null) {
                this.errorCode = -3;
                return this.errorCode;
            }
            if (serverData == null || serverData.length == 0) {
                this.errorCode = -2;
                return this.errorCode;
            }
            acceptedSession = null;
            this.errorCode = setFlag(0, serverData[serverData.length - 1]);
            return this.errorCode;
        }
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String toString() {
        return "ReactiveServiceManager" + Arrays.asList(getServiceSupport(), getFlag(0));
    }
}
