/*
 * Turns a device power-saving or emergency mode on or off, and formats two bytes of an array as
 * hex. The two mode setters pass a flag to applyPowerSavingMode. It acts only when ultra power
 * saving is reported as supported, reads the current state, and skips the request when the state
 * already matches or a change is underway. Otherwise it calls a content provider (flag 1024 on API
 * 30 and later) or sends a broadcast. Exceptions raised inside the change are logged, not thrown.
 */
package com.samsung.android.fmm.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.emergencymode.SemEmergencyManager;

import java.lang.reflect.Method;

public abstract class OperationUtils {

    public static final FmmLogger logger = new FmmLogger("OperationUtil");
    /**
     * Uppercase lookup for getHexDigits: index i holds the digit for nibble value i.
     */
    public static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Flag 64 never equals 1024, so this setter always takes the broadcast path below.
     */
    public static void setUltraPowerSavingMode(final Context mContext, final boolean enable) {
        applyPowerSavingMode(64, mContext, enable);
    }

    public static void setEmergencyMode(final Context mContext, final boolean enable) {
        applyPowerSavingMode(1024, mContext, enable);
    }

    /**
     * @param powerSavingMode mode flag; 1024 goes through the power-saving provider on API 30+
     */
    public static void applyPowerSavingMode(int powerSavingMode, final Context mContext,
                                             final boolean enable) {
        // Any value other than "Y", null included, makes the method return without logging. This
        // call sits outside the try, so its exceptions reach the caller.
        if ("Y".equals(DeviceUtil.getUltraPowerSavingSupported(mContext))) {
            try {
                logger.debug("changeUPS");
                boolean modeOn;
                // On API 30+ with flag 1024, the current state is whether the
                // "minimal_battery_use" system setting equals 1, with a missing setting read as 0.
                // In every other case SemEmergencyManager.isEmergencyMode decides. Matching states
                // return early below; for example, enable=true with modeOn=true sends nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && powerSavingMode == 1024) {
                    modeOn = Settings.System.getInt(mContext.getContentResolver(),
                            "minimal_battery_use", 0) == 1;
                } else {
                    modeOn = SemEmergencyManager.isEmergencyMode(mContext);
                }
                if (enable && modeOn) {
                    logger.debug("changeUPS : true, but already enabled.");
                    return;
                } else if (!enable && !modeOn) {
                    logger.debug("changeUPS : false, but already enabled.");
                    return;
                }

                Class<?> semClass = Class.forName("com.samsung.android.emergencymode.SemEmergencyManager");
                Method isModifying = semClass.getMethod("isModifying");
                // isModifying is reached by reflection on the manager instance. Any failure here,
                // a missing method included, lands in the catch, and no request is sent.
                boolean modifying = (boolean) isModifying.invoke(SemEmergencyManager.getInstance(mContext));

                // Past the checks above, enable and modeOn always differ, so both branches reduce
                // to returning whenever modifying is true.
                if (enable && !modeOn && modifying) {
                    logger.debug("changeUPS : true, and enabling is ongoing.");
                    return;
                } else if (!enable && modeOn && modifying) {
                    logger.debug("changeUPS : false, and disabling is ongoing.");
                    return;
                }

                logger.debug("changeUPS request : ".concat(String.valueOf(enable)));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && powerSavingMode == 1024) {
                    // "limit_apps_and_home_screen" is set to 1 for both directions; only the
                    // method name, psm_turn_on or psm_turn_off, distinguishes them.
                    Bundle extras = new Bundle();
                    extras.putInt("limit_apps_and_home_screen", 1);
                    Bundle result = mContext.getContentResolver().call(
                            "com.samsung.android.sm.dcapi",
                            enable ? "psm_turn_on" : "psm_turn_off",
                            null,
                            extras);

                    if (result == null) {
                        logger.warn("wrong result");
                        return;
                    }

                    // A missing "result" reads as false. In the log line, error_id defaults to -1
                    // and error_msg to the empty string.
                    boolean changeResult = result.getBoolean("result");

                    logger.debug("result ".concat(String.valueOf(changeResult)));
                    logger.debug("result "
                            .concat(String.valueOf(changeResult))
                            .concat(", errId ").concat(String.valueOf(result.getInt("error_id", -1)))
                            .concat(", errMsg ").concat(result.getString("error_msg", "")));

                    // Only after a successful change is the provider asked for rut_get_psm_time.
                    // The "time" value, default 0, is only logged and is narrowed to int first.
                    if (changeResult) {
                        Bundle bundle = mContext.getContentResolver().call(
                                "com.samsung.android.sm.dcapi",
                                "rut_get_psm_time",
                                null,
                                null
                        );
                        long activated = bundle.getLong("time", 0);
                        logger.info("RUT as long ".concat(String.valueOf((int) activated)));
                    }
                } else {
                    // Devices below API 30, or any flag other than 1024, use this broadcast
                    // carrying the flag and the requested state. Turning the mode off also sets
                    // "skipdialog" to true.
                    Intent intent = new Intent("com.samsung.intent.action.EMERGENCY_START_SERVICE_BY_ORDER");
                    intent.putExtra("flag", powerSavingMode);
                    if (!enable) {
                        intent.putExtra("skipdialog", true);
                    }
                    intent.putExtra("enabled", enable);

                    mContext.sendBroadcast(intent);
                }
            } catch (Exception e) {
                logger.logException(e);
            }
        }
    }

    /**
     * Drops the first 16 bytes of data, then writes bytes 5 and 6 of the rest (data[21] and
     * data[22]) as four uppercase hex digits with leading zeros removed. For example, 0x00 0x2A
     * gives "002A" and returns "2A", and two zero bytes return "0". Fewer than 16 bytes makes the
     * first allocation throw NegativeArraySizeException. 16 to 22 bytes make the reads below throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String getHexDigits(byte[] data) {
        byte[] payload = new byte[(data.length - 16)];
        for (int i = 0; i < data.length - 16; i++) {
            payload[i] = data[i + 16];
        }

        byte[] payloadCopy = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            payloadCopy[i] = payload[i];
        }

        // hex of bytes 5 and 6, leading zeros stripped
        char[] hexChars = new char[4];
        int charIndex = 0;
        for (int byteIndex = 5; byteIndex < 7; byteIndex++) {
            byte b = payloadCopy[byteIndex];
            int nextIndex = charIndex + 1;
            // The byte is widened to a signed int before the shift, so the & 15 mask is what keeps
            // only the high nibble. For example, b = -1 gives 15, which maps to 'F'.
            hexChars[charIndex] = HEX_DIGITS[(b >>> 4) & 15];
            charIndex = nextIndex + 1;
            hexChars[nextIndex] = HEX_DIGITS[b & 15];
        }

        int start = 0;
        // No hex digit is below '0', so <= '0' matches only '0'. The loop stops at the first
        // nonzero digit.
        while (start < 4 && hexChars[start] <= '0') {
            start++;
        }
        return start == 4 ? "0" : String.valueOf(hexChars, start, 4 - start);
    }
}
