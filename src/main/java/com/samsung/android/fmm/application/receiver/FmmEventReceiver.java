/*
 * Routes broadcasts by their action string to background services and, for one action, to an
 * activity. Most actions go through startFmmService. It starts FmmService with an operation name
 * as the intent action and copies in the broadcast's extras, the original action and the
 * lockedBootCompleted flag. Boot, trusted-location, external locate, anonymous session,
 * walking-mode and external update actions are instead turned into intents for other components of
 * the same package, chosen by class name. The only shared state is lockedBootCompleted, which is
 * set during a locked-boot broadcast before its service request is built. Actions with no matching
 * case are only logged.
 */
package com.samsung.android.fmm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.util.Set;

import org.json.JSONObject;

public class FmmEventReceiver extends BroadcastReceiver {
    public final FmmLogger logger = new FmmLogger("FmmEventReceiver");
    /**
     * Starts false and is set only in the locked-boot branch. startFmmService copies it into every
     * FmmService request as "LockedBootCompleteReceived".
     */
    public boolean lockedBootCompleted = false;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // This guard is required because a switch on a null String throws NullPointerException, so
        // the switch below never sees a null or empty action.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            logger.logError("FmmEventReceiver : Intent is null, so it will be ignored.");
            return;
        }
        logger.debug("FmmEventReceiver : " + intent.getAction());
        // Each case returns on its own, so no action reaches more than one handler. Two actions
        // can share an operation name, for example both sign-in completions map to SA_AUTH_STEP.
        switch (intent.getAction()) {
            case "com.samsung.account.SAMSUNGACCOUNT_SIGNIN_COMPLETED":
                startFmmService(context, "SA_AUTH_STEP", intent);
                return;
            case "com.samsung.account.SAMSUNGACCOUNT_RESIGNIN_COMPLETED":
                startFmmService(context, "SA_AUTH_STEP", intent);
                return;
            case "com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED":
                startFmmService(context, "SA_REGISTRATION_CANCLED", intent);
                return;
            case "com.samsung.android.fmm.WD_CHANGED":
                startFmmService(context, "com.samsung.android.fmm.WD_CHANGED", intent);
                return;
            case "com.samsung.android.fmm.OPERATION_RESPONSE":
                // An operation response is handed to FmmService under the same WD_CHANGED
                // operation name as the WD_CHANGED broadcast. The service can only tell them apart
                // by the "action" extra that startFmmService adds.
                startFmmService(context, "com.samsung.android.fmm.WD_CHANGED", intent);
                return;
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                startFmmService(context, "FMM_PACKAGE_REPLACE", intent);
                return;
            // These three actions fall through into one shared block. Only the locked-boot action
            // takes a different path inside it.
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_LOCKED_BOOT_COMPLETED:
            case "com.samsung.intent.action.LAZY_BOOT_COMPLETE":
                try {
                    if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())) {
                        lockedBootCompleted = true;
                        // The flag is set before this call so the LOCKED_BOOT_COMPLETE request
                        // carries true. Returning here means the tag location service is not
                        // started for a locked boot.
                        startFmmService(context, "LOCKED_BOOT_COMPLETE", intent);
                        return;
                    }
                    logger.info("start fmm service for boot complete event");
                    startFmmService(context, "BOOT_COMPLETE", intent);
                    intent.putExtra("action", intent.getAction());
                    // The tag service always receives ACTION_BOOT_COMPLETED as its action, even
                    // when LAZY_BOOT_COMPLETE triggered this block. The real trigger is only
                    // visible in the copied "action" extra.
                    final Intent intentTag = new Intent(Intent.ACTION_BOOT_COMPLETED);
                    intentTag.setClassName(context.getPackageName(),
                            "com.samsung.android.fme.tag.TagLocationService");
                    // A broadcast with no extras yields an empty Bundle, so putExtras always gets
                    // a non-null argument.
                    intentTag.putExtras((intent.getExtras() != null) ? intent.getExtras() : new Bundle());
                    context.startService(intentTag);
                    return;
                } catch (Exception e) {
                    logger.logException(e);
                    return;
                }
            case "com.samsung.android.fmm.ADD_OPERATION_D2S":
                startFmmService(context, "com.samsung.android.fmm.ADD_OPERATION_D2S", intent);
                return;
            case "com.samsung.android.fmm.TRUSTED_LOCATION_CHANGED":
                try {
                    logger.debug("requestTrustedLocationUpdate");
                    if (context != null) {
                        // The request is only forwarded: "fmeRegion" and "targetPackage" are
                        // copied as strings, and either one is null if the sender left it out.
                        Intent trustedLocationIntent = new Intent("startSelraVioUpdate");
                        trustedLocationIntent.putExtra("fmeRegion", intent.getStringExtra("fmeRegion"));
                        trustedLocationIntent.putExtra("targetPackage", intent.getStringExtra("targetPackage"));
                        trustedLocationIntent.setClassName(context.getPackageName(),
                                "com.samsung.android.fme.plugin.FmeSupportFindingService");
                        context.startService(trustedLocationIntent);
                    } else {
                        logger.logError("context or intent is null");
                    }
                } catch (Exception e) {
                    logger.logException(e);
                }
                return;
            case "com.samsung.android.fmm.EXTERNAL_RING_REQUEST":
                startFmmService(context, "EXTERNAL_RING_OPERATION", intent);
                return;
            case "com.samsung.android.fmm.EXTERNAL_LOCATE_REQUEST":
                try {
                    logger.debug("handleExternalLocationRequest");
                    if (context != null) {
                        // check prediction extra value before update current location
                        boolean mIsPrediction = intent.getBooleanExtra("prediction", false);
                        // The tag update runs when "prediction" is absent or false. For example,
                        // prediction=true skips this block but still continues to the reason check
                        // and the locate request.
                        if (!intent.hasExtra("prediction") || !mIsPrediction) {
                            String strLocation = intent.getStringExtra("currentLocation");
                            if (!TextUtils.isEmpty(strLocation)) {
                                // Malformed JSON, or a missing "nearby" key, throws JSONException.
                                // The catch below handles it and ends the whole case, so no
                                // startExternalLocate request is sent either.
                                JSONObject location = new JSONObject(strLocation);
                                boolean mIsNearbyUpdate = location.getBoolean("nearby");
                                // For example, {"nearby":true} becomes the "connected_tag" action
                                // for TagLocationService, and {"nearby":false} becomes
                                // "disconnected_tag".
                                String strAction = mIsNearbyUpdate ? "connected_tag" : "disconnected_tag";
                                Intent extIntent = new Intent(strAction);
                                if (intent.getExtras() != null) {
                                    extIntent.putExtras(intent.getExtras());
                                }
                                extIntent.setClassName(context.getPackageName(), "com.samsung.android.fme.tag.TagLocationService");
                                context.startService(extIntent);
                            }
                        }

                        // If a reason for not updating is given, log it and stop here
                        if (intent.getExtras() != null && !(intent.getExtras().isEmpty())) {
                            Set<String> keySet = intent.getExtras().keySet();
                            for (String key : keySet) {
                                // The key is compared without regard to case, but the value is
                                // read by the exact key "reasonForNotUpdating". Both must match
                                // for the early return.
                                if (!TextUtils.isEmpty(key) && "reasonForNotUpdating".equalsIgnoreCase(key)
                                        && !TextUtils.isEmpty(intent.getStringExtra("reasonForNotUpdating"))) {
                                    logger.logError("Reason for not updating : " + intent.getStringExtra("reasonForNotUpdating"));
                                    // Returning here only suppresses the locate request below. Any
                                    // tag-service update above has already been started.
                                    return;
                                }
                            }
                        }

                        Intent locationIntent = new Intent("startExternalLocate");
                        locationIntent.putExtra("locationId", intent.getStringExtra("locationId"));
                        locationIntent.putExtra("installedAppId", intent.getStringExtra("installedAppId"));
                        locationIntent.putExtra("deviceId", intent.getStringExtra("deviceId"));
                        locationIntent.putExtra("deviceName", intent.getStringExtra("deviceName"));
                        locationIntent.putExtra("currentLocation", intent.getStringExtra("currentLocation"));
                        // When the sender gives no "region", 11 is used as the default.
                        locationIntent.putExtra("region", intent.getIntExtra("region", 11));
                        locationIntent.putExtra("targetPackage", intent.getStringExtra("targetPackage"));
                        locationIntent.putExtra("prediction", intent.getBooleanExtra("prediction", false));
                        // "needReport" is read as a boolean from the "action" extra, which
                        // defaults to false when it is absent or not a boolean.
                        locationIntent.putExtra("needReport", intent.getBooleanExtra("action", false));
                        // This records whether the sender included "prediction" at all, so the
                        // service can tell an absent value from an explicit false.
                        locationIntent.putExtra("predictionSupport", intent.hasExtra("prediction"));
                        locationIntent.putExtra("isOwnedTag", intent.getBooleanExtra("isOwnedTag", false));
                        locationIntent.putExtra("checkTrustedLocation", intent.getBooleanExtra("checkTrustedLocation", false));
                        locationIntent.putExtra("wifiBssid", intent.getStringExtra("wifiBssid"));
                        // The sender's "exData" string is renamed to "extra" for the finding
                        // service.
                        locationIntent.putExtra("extra", intent.getStringExtra("exData"));
                        locationIntent.putExtra("nearbyPrediction", intent.getBooleanExtra("nearbyPrediction", false));
                        locationIntent.setClassName(context.getPackageName(),
                                "com.samsung.android.fme.plugin.FmeSupportFindingService");
                        context.startService(locationIntent);
                    } else {
                        logger.logError("context or intent is null");
                    }
                } catch (Exception e) {
                    logger.logException(e);
                }
                return;
            case "com.samsung.android.fmm.EXTERNAL_UPDATE_REQUEST":
                if (TextUtils.isEmpty(intent.getAction()) || "com.samsung.android.fmm.EXTERNAL_UPDATE_REQUEST".equals(intent.getAction())) {
                    // Starting an activity from a receiver's Context requires
                    // FLAG_ACTIVITY_NEW_TASK because there is no calling task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras((intent.getExtras() != null) ? intent.getExtras() : new Bundle());
                    // The incoming intent itself is redirected to the dialog activity, so the
                    // dialog receives the EXTERNAL_UPDATE_REQUEST action and all the original
                    // extras.
                    intent.setClassName(context.getPackageName(), "com.samsung.android.fmm.settings.stubUpdate.StubExternalUpdateDialog");
                    context.startActivity(intent);
                } else {
                    logger.warn("requestFmmUpdateStart : action is null, so it will be ignored.");
                }
                return;
            case "android.settings.remotecontrol_on":
                startFmmService(context, "REMOTE_CONTROL_ON", intent);
                return;
            case "android.settings.remotecontrol_off":
                // Settings are reset synchronously before the REMOTE_CONTROL_OFF request is handed
                // to the service.
                FmmSettingUtil.resetFmmSettings(context);
                startFmmService(context, "REMOTE_CONTROL_OFF", intent);
                return;
            case "android.settings.reactivationlock_on":
                startFmmService(context, "REACTIVE_LOCK_ON", intent);
                return;
            case "android.settings.reactivationlock_off":
                startFmmService(context, "REACTIVE_LOCK_OFF", intent);
                return;
            case "com.samsung.android.fmm.GET_ANONYMOUS_SESSION":
                try {
                    logger.debug("handleGetAnonymousSessionRequest");
                    if (context != null) {
                        Intent tokenIntent = new Intent("chaserTokenRequest");
                        tokenIntent.setClassName(context.getPackageName(), "com.samsung.android.fme.plugin.FmeSupportFindingService");

                        // The caller's extras are passed on unchanged. The "chaserTokenRequest"
                        // action alone tells the finding service what is wanted.
                        if (intent.getExtras() != null) tokenIntent.putExtras(intent.getExtras());
                        context.startService(tokenIntent);
                    } else {
                        logger.logError("context or intent is null");
                    }
                } catch (Exception e) {
                    logger.logException(e);
                }
                return;
            case "com.samsung.android.fmm.petwalk.requestLocationUpdate":
                try {
                    logger.info("requestWalkingModeServiceStart");
                    // The walking-mode service receives the same action string as the broadcast.
                    final Intent walkingModeIntent = new Intent(intent.getAction());
                    walkingModeIntent.setClassName(context.getPackageName(),
                            "com.samsung.android.fme.walk.WalkingModeService");
                    walkingModeIntent.putExtras((intent.getExtras() != null) ? intent.getExtras() : new Bundle());
                    context.startService(walkingModeIntent);
                } catch (Exception e) {
                    logger.logException(e);
                }
                return;
            default:
                // Unmatched actions are dropped after this log line, and no service is started.
                logger.debug("Unknown action");
        }
    }

    /**
     * To start FMM service with given action and intent object.
     *
     * @param context   the contex where receiver component is running
     * @param operation the action name given to service
     * @param getIntent the broadcast intent
     */
    public final void startFmmService(Context context, String operation, Intent getIntent) {
        logger.info("requestFmmServiceStart : " + operation);

        // This changes the caller's intent, so the extras copied below include "action" holding
        // the broadcast's action. The service needs it because its own intent action is the
        // operation name.
        getIntent.putExtra("action", getIntent.getAction());

        Intent intent = new Intent(operation);
        // The target package is fixed rather than taken from context.getPackageName(), unlike the
        // other component intents in this receiver.
        intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
        intent.putExtra("LockedBootCompleteReceived", lockedBootCompleted);
        // Extras are copied after the flag, so an incoming extra named
        // "LockedBootCompleteReceived" would replace the flag value.
        intent.putExtras((getIntent.getExtras() != null) ? getIntent.getExtras() : new Bundle());

        context.startService(intent);
    }
}
