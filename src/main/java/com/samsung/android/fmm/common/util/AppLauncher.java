/*
 * Starts ElveVioConfigService with action intents that register or unregister this device, a
 * device key pair, a wearable, or a wearable key pair. Each send method picks its action string
 * from its boolean and null arguments, puts the payload under fixed extra keys and calls
 * startService on the caller's context. Nothing is returned and no state is kept between calls.
 * The short methods at the end only forward to sendRegisterAction or sendUnregisterAction.
 */
package com.samsung.android.fmm.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.fmm.common.vo.CFKeyPairForRequest;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

/**
 * Every action is an explicit intent to ElveVioConfigService in this app's own package.
 * Failures, such as a refused service start, are logged and not rethrown.
 */
public abstract class AppLauncher {

    /**
     * Receives every exception caught by the send methods, logged under the tag given here rather
     * than this class name.
     */
    public static final FmmLogger logger = new FmmLogger("ElveVioSettingUtil");

    /**
     * checkAgain is sent unchanged as the boolean extra "enforceOff". It does not affect the
     * action, so both values unregister.
     */
    public static void sendUnregisterAction(final Context context, final boolean checkAgain) {
        try {
            Intent intent = new Intent("com.samsung.android.fme.DVCE_UNREG_ACTION");
            intent.setClassName(context.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioConfigService");
            intent.putExtra("enforceOff", checkAgain);
            context.startService(intent);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * source is stored in the "src" extra as given, so a null source is sent as a null string
     * extra.
     */
    public static void sendRegisterAction(final Context context, final String source) {
        try {
            Intent intent = new Intent("com.samsung.android.fme.DVCE_REG_ACTION");
            intent.setClassName(context.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioConfigService");
            intent.putExtra("src", source);
            context.startService(intent);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * Picks one of three actions. Register with a key sends DVCE_REG_KEYPAIR_ACTION, register with
     * a null key sends USER_KEY_CHECK_ACTION, and register=false sends FME_DVCE_KEY_UNREG_ACTION
     * whatever the key is. For example, (key=null, register=false) unregisters with no "key" extra
     * at all.
     */
    public static void sendDeviceKeyAction(final Context context, final CFKeyPairForRequest key, final boolean register) {
        try {
            String action;
            if (register) {
                action = key != null ? "com.samsung.android.fme.DVCE_REG_KEYPAIR_ACTION"
                        : "com.samsung.android.fme.USER_KEY_CHECK_ACTION";
            } else {
                action = "com.samsung.android.fme.FME_DVCE_KEY_UNREG_ACTION";
            }

            Intent intent = new Intent(action);
            Bundle bundle = new Bundle();
            // Only a non-null key is stored, so the receiving service finds the extra absent
            // rather than null.
            if (key != null) {
                bundle.putSerializable("key", key);
            }
            intent.putExtras(bundle);

            intent.setClassName(context.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioConfigService");
            context.startService(intent);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * The wearable is stored even when null. Only registration adds "type" from
     * FmmConfigType.OFFLINE.type(), so unregistration carries the wearable alone.
     */
    public static void sendWearableRegisterAction(final Context context, final WearableBase wearable, final boolean isRegister) {
        try {
            String action = isRegister ? "com.samsung.android.fme.WEARABLE_DVCE_REG_ACTION"
                    : "com.samsung.android.fme.FME_WEARABLE_DVCE_UNREG_ACTION";

            Intent intent = new Intent(action);
            Bundle bundle = new Bundle();
            bundle.putSerializable("wearable", wearable);
            if (isRegister) {
                bundle.putInt("type", FmmConfigType.OFFLINE.type());
            }
            intent.putExtras(bundle);

            intent.setClassName(context.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioConfigService");
            context.startService(intent);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * Makes the same three-way choice as sendDeviceKeyAction with the wearable actions: a key
     * present registers it, a null key on register asks for a user key check, and register=false
     * unregisters. Unlike the key, the wearable extra is always set, null included.
     */
    public static void sendWearableKeyAction(final Context context, final WearableBase wearable,
                                             final CFKeyPairForRequest key, final boolean register) {
        try {
            String action;
            if (register) {
                action = key != null ? "com.samsung.android.fme.FME_WEARABLE_DVCE_KEY_REG_ACTION"
                        : "com.samsung.android.fme.FME_WEARABLE_USER_KEY_CHECK_ACTION";
            } else {
                action = "com.samsung.android.fme.FME_WEARABLE_DVCE_KEY_UNREG_ACTION";
            }

            Intent intent = new Intent(action);

            Bundle bundle = new Bundle();
            bundle.putSerializable("wearable", wearable);
            if (key != null) {
                bundle.putSerializable("key", key);
            }
            intent.putExtras(bundle);

            intent.setClassName(context.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioConfigService");
            context.startService(intent);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    // Starting and stopping offline finding under the names other callers use: "launch" registers
    // with src as the source, the others unregister (enforceOff as given).

    public static void launch(Context context, String src) {
        sendRegisterAction(context, src);
    }

    public static void launchApp(Context context, String src) {
        sendRegisterAction(context, src);
    }

    public static void setEnabled(Context context, boolean enforceOff) {
        sendUnregisterAction(context, enforceOff);
    }

    public static void setUtaEnabled(Context context, boolean enforceOff) {
        sendUnregisterAction(context, enforceOff);
    }

    public static void updateElveVio(Context context, boolean enforceOff) {
        sendUnregisterAction(context, enforceOff);
    }

    public static void requestDeviceRegistration(Context context, boolean enforceOff) {
        sendUnregisterAction(context, enforceOff);
    }
}
