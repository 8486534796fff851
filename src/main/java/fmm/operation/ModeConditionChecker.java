/*
 * Decides, before an operation runs, whether device modes must be switched off first: index 0 is
 * emergency or ultra power saving, 1 is multi-user and 3 is desktop mode. checkModeChange starts
 * at most one switch per call, queues the operation in pendingTasks and sets modeChanging. The
 * receiver or listener registered for that switch calls nextModeChange when it completes, which
 * unregisters it, clears the flag and re-checks the queued operations one by one. When nothing
 * needs switching, or retries are used up, completionCallback.onModeChanged gets the operation.
 */
package fmm.operation;

import task.BaseOperation;
import app.receiver.MultiplexReceiver;
import app.upload.UploadCallbackAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.emergencymode.SemEmergencyManager;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.OperationUtils;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ModeConditionChecker {
    public static ModeConditionChecker instance;
    public final FmmLogger logger;
    /**
     * Per-mode retry limit and count, indexed like the checks in checkModeChange; slot 2 is never
     * tested there.
     */
    public final int[] maxRetries;
    public final int[] retryCounts;
    public final UploadCallbackAdapter completionCallback;
    public final MultiplexReceiver userSwitchReceiver;
    public final EmergencyModeReceiver emergencyStateReceiver;
    public final List pendingTasks;
    /**
     * Receiver for the switch in progress, kept so the 180 s timeout path can unregister it;
     * lastModeChangeTime below holds that switch's start time.
     */
    public BroadcastReceiver activeReceiver;
    public boolean modeChanging;
    public SemDesktopModeManager desktopModeManager;
    public DesktopModeStateListener desktopModeListener;
    public long lastModeChangeTime;

    /**
     * Sets every limit to 3 and every count to 0. For example, after three failed desktop-mode
     * attempts retryCounts[3] is 3, no longer below 3, so checkModeChange logs "over retry limit"
     * and skips that mode.
     */
    public final synchronized void resetRetryCounts() {
        for (int i = 0; i < 4; i++) {
            maxRetries[i] = 3;
            retryCounts[i] = 0;
        }
    }

    public ModeConditionChecker(UploadCallbackAdapter completionCallback) {
        logger = new FmmLogger("ModeConditionChecker");
        maxRetries = new int[4];
        retryCounts = new int[4];
        userSwitchReceiver = new MultiplexReceiver( 17, this);
        emergencyStateReceiver = new EmergencyModeReceiver(this);
        pendingTasks = Collections.synchronizedList(new ArrayList<>());
        modeChanging = false;
        this.completionCallback = completionCallback;
        resetRetryCounts();
    }

    public static FmmLogger getLogger(ModeConditionChecker modeConditionChecker) {
        return modeConditionChecker.logger;
    }

    public static DesktopModeStateListener getDesktopModeListener(ModeConditionChecker modeConditionChecker) {
        return modeConditionChecker.desktopModeListener;
    }

    public static SemDesktopModeManager getDesktopModeManager(ModeConditionChecker modeConditionChecker) {
        return modeConditionChecker.desktopModeManager;
    }

    public static EmergencyModeReceiver getEmergencyReceiver(ModeConditionChecker modeConditionChecker) {
        return modeConditionChecker.emergencyStateReceiver;
    }

    public static int[] getRetryCounts(ModeConditionChecker modeConditionChecker) {
        return modeConditionChecker.retryCounts;
    }

    public static void advanceModeChange(ModeConditionChecker modeConditionChecker, Context context, EmergencyModeReceiver broadcastReceiver) {
        modeConditionChecker.nextModeChange(context, broadcastReceiver);
    }


    /**
     * Sends the request to switch desktop mode off and registers the state listener, created once
     * and then reused, that resumes the queue.
     */
    public final void enableDexMode(Context context) {
        try {
                desktopModeManager = (SemDesktopModeManager) context.getSystemService("desktopmode");
            if (Build.VERSION.SDK_INT >= 32) {
                boolean dexFlag = false;
                // On API 32 and above, the first comma-separated feature entry containing newdex
                // decides the path. If the stored dex setting is "new", compared
                // case-insensitively, a new-mode update broadcast goes to the system package for
                // the user from Sem.currentUser(). Otherwise, or when no entry matches, the older
                // intent path runs.
                String[] features = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_DEX_MODE").split(",");
                for (String feature : features) {
                    if (TextUtils.isEmpty(feature) || !feature.contains("newdex")) {
                        continue;
                    }
                    // Only the first "newdex" entry is checked
                    String dexMode = getDexModeSetting(context);
                    if (!TextUtils.isEmpty(dexMode) && "new".equalsIgnoreCase(dexMode)) {
                        logger.info("Disable new dex mode");
                        Intent intent = new Intent("com.samsung.android.desktopmode.action.DESKTOP_MODE_UPDATE_REQUEST");
                        intent.putExtra("com.samsung.android.desktopmode.extra.NEW_DEX_MODE_STATE", 2);
                        intent.putExtra("com.samsung.android.desktopmode.extra.DESKTOP_MODE_SOURCE", 6);
                        intent.setPackage("android");
                        context.sendBroadcastAsUser(intent, vendor.Sem.currentUser());
                        dexFlag = true;
                    }
                    break;
                }
                if (!dexFlag) {
                    disableDexUsingIntent(context);
                }
            } else {
                disableDexUsingIntent(context);
            }

            // Without a manager, or after a caught exception, no listener fires, so the queue only
            // moves again when a later checkModeChange call finds the 180 s timeout has passed.
            if (desktopModeManager != null) {
                if (desktopModeListener == null) {
                    desktopModeListener = new DesktopModeStateListener(this, context);
                }
                desktopModeManager.registerListener(desktopModeListener);
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    public final void disableDexUsingIntent(Context context) {
        FmmLogger logger1 = logger;
        try {
            logger1.info("disableDexUsingIntent");

            String sepVersion = SystemProperties.get("ro.build.version.sep");
            if (TextUtils.isEmpty(sepVersion)) {
                logger1.logError("Sep version property empty, set default version");
                sepVersion = "110000";
            }
            // From SEP 110000 on, the samsung action and extra names are used
            boolean isExNewSE = sepVersion.length() != 6 ? sepVersion.length() > 6 : sepVersion.compareTo("110000") >= 0;
            Intent intent = new Intent(isExNewSE ? "com.samsung.android.desktopmode.action.DESKTOP_MODE_UPDATE_REQUEST" : "com.android.server.desktopmode.action.DESKTOP_MODE_UPDATE_REQUEST")
                    .putExtra(isExNewSE ? "com.samsung.android.desktopmode.extra.DESKTOP_MODE_STATE" : "com.android.server.desktopmode.extra.DESKTOP_MODE_STATE", 2)
                    .putExtra(isExNewSE ? "com.samsung.android.desktopmode.extra.DESKTOP_MODE_SOURCE" : "com.android.server.desktopmode.extra.DESKTOP_MODE_SOURCE", "FMM")
                    .setPackage("android");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            logger1.logException(e);
        }
    }

    public final void disableEmergencyMode(Context context) {
        logger.debug("disableEM");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.intent.action.EMERGENCY_STATE_CHANGED");
        // The receiver is registered before the mode is turned off so the state-change broadcast
        // is not missed, and it is recorded for the timeout path.
        context.registerReceiver(emergencyStateReceiver, filter);

        activeReceiver = emergencyStateReceiver;
        // A setting of 1 turns off ultra power saving; any other value, including a missing
        // setting read as 0, turns off emergency mode.
        if (Settings.System.getInt(context.getContentResolver(), "ultra_powersaving_mode", 0) == 1) {
            OperationUtils.setUltraPowerSavingMode(context, false);
        } else {
            OperationUtils.setEmergencyMode(context, false);
        }
    }

    /**
     * Asks the desktop-mode settings provider for dex_mode with "new" as the default. Returns null
     * when the provider gives no bundle or the call throws, and enableDexMode treats null as not
     * new.
     */
    public final String getDexModeSetting(Context context) {
        FmmLogger loggerRef = logger;
        String dexMode = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("key", "dex_mode");
            bundle.putString("def", "new");
            Bundle result = context.getContentResolver().call(Uri.parse("content://com.sec.android.desktopmode.uiservice.SettingsProvider/settings"),
                    "getSettings", null, bundle);
            if (result != null) {
                dexMode = result.getString("dex_mode");
            }
            loggerRef.debug("Dex Mode result=" + dexMode);
            return dexMode;
        } catch (Exception e) {
            loggerRef.logErrorWithException("Failed to get settings", e);
            return null;
        }
    }


    public final synchronized void checkModeChange(Context context, BaseOperation operation) {
        // While a switch is in progress the operation only queues. If that switch started 180000
        // ms or more ago, it counts as stalled: nextModeChange unregisters the active receiver,
        // clears the flag and re-checks the queue, including this operation.
        if (modeChanging) {
            logger.debug("Mode is changing, so just add task to list");
            if (!pendingTasks.contains(operation)) {
                logger.info("Add pending list : " + operation.vo.getOperation());
                pendingTasks.add(operation);
            }
            if (System.currentTimeMillis() - lastModeChangeTime >= 180000L) {
                nextModeChange(context, activeReceiver);
            }
            return;
        }
        // Modes: 0 emergency / ultra power saving, 1 multi user, 3 DeX
        for (int i = 0; i < 4; i++) {
            // Maintenance mode skips every index, so the operation goes straight to the completion
            // callback. isSupportedType lets an operation opt out of single modes.
            if (AndroidUtil.isMaintenanceModeEnabled(context) || !operation.isSupportedType(i)) {
                continue;
            }

            boolean modeChangeNeeded = false;
            if (i != 0) {
                if (i == 1) {
                    modeChangeNeeded = UserUtil.isMultiUserModeActive();
                } else if (i == 3) {
                    desktopModeManager = (SemDesktopModeManager) context.getSystemService("desktopmode");
                    modeChangeNeeded = DeviceUtil.isDesktopModeEnabled(desktopModeManager);
                }
            } else {
                modeChangeNeeded = SemEmergencyManager.isEmergencyMode(context);
            }

            if (modeChangeNeeded) {
                // Once a mode's count reaches its limit, that mode is skipped with a warning and
                // the remaining indices are still checked.
                if (retryCounts[i] < maxRetries[i]) {
                    logger.info("Mode change necessary : " + operation.getVo().getOperation() + ", " + i);
                    if (!pendingTasks.contains(operation)) {
                        logger.info("Add pending list : " + operation.getVo().getOperation());
                        pendingTasks.add(operation);
                    }
                    lastModeChangeTime = System.currentTimeMillis();

                    if (i != 0) {
                        if (i != 1) {
                            if (i != 3) {
                                logger.warn("Unknown mode");
                            } else {
                                enableDexMode(context);
                            }
                        } else {
                            // USER_SWITCHED is registered before multi-user mode is disabled so
                            // the broadcast is not missed. An exception here is only logged, and
                            // modeChanging is still set below.
                            FmmLogger logger1 = logger;
                            try {
                                logger1.debug("disableMUM : Disable multi user mode");
                                IntentFilter filter = new IntentFilter();
                                filter.addAction("android.intent.action.USER_SWITCHED");
                                context.registerReceiver(userSwitchReceiver, filter);
                                activeReceiver = userSwitchReceiver;
                                UserUtil.disableMultiUserMode();
                            } catch (Exception e) {
                                logger1.logErrorWithException("disableMUM", e);
                            }
                        }
                    } else {
                        disableEmergencyMode(context);
                        operation.handleMode(i);
                    }

                    // One switch per call. For example, with emergency and desktop mode both on,
                    // the first call disables emergency mode and queues the operation. When the
                    // receiver fires, the re-check finds desktop mode and disables it, and only
                    // after that listener fires does the operation reach onModeChanged.
                    modeChanging = true;
                    return;
                } else {
                    logger.warn("over retry limit : " + operation.getVo().getOperation() + ", " + i + ", " + retryCounts[i] + "/" + maxRetries[i]);
                }
            }
        }
        logger.info("modeChange checking finish : " + operation.getVo().getOperationType());
        completionCallback.onModeChanged(operation);
    }

    public final synchronized void nextModeChange(Context context, BroadcastReceiver receiver) {
        // unregisterReceiver throws for a receiver that is not registered; the exception is only
        // logged so the queue still drains.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                logger.logErrorWithException("nextModeChange", e);
            }
        }
        if (modeChanging) {
            modeChanging = false;
        }
        logger.info("nextModeChange : " + pendingTasks.size());
        Iterator iterator = pendingTasks.iterator();
        while (iterator.hasNext()) {
            BaseOperation op = (BaseOperation) iterator.next();
            // Each operation is removed before it is re-checked. checkModeChange adds it back only
            // when it starts a new switch, and the break right after keeps this iterator from
            // being used once the list has changed.
            iterator.remove();
            checkModeChange(context, op);
            if (modeChanging) {
                break;
            }
        }
    }
}
