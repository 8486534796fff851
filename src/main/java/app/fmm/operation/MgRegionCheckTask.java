/*
 * Checks, at most once a day, which regional messaging servers apply to this device's stored push
 * registration, and refreshes the stored server URLs from the answer. execute requires that region
 * checking is not disabled, that the daily throttle in preferences allows a check, and that
 * account info exists. It then builds the URL and a body from the stored registration and sends a
 * blocking request. handleSuccessResult saves the returned URLs into ActivationSession. For error
 * BIZ-3101 it clears the stored registration and asks the app service to register again. execute
 * returns true on every path.
 */
package app.fmm.operation;

import task.BaseTask;

import app.dm.ActivationSession;
import app.dm.DomainUtil;

import account.AccountManager2;

import fmm.server.BaseServerClient;
import fmm.server.LegacyServerClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.MgVO;
import com.samsung.android.fmm.operation.vo.MGRegionCheckVO;

import org.json.JSONObject;

public final class MgRegionCheckTask extends BaseTask {
    public final FmmLogger log = new FmmLogger("MGRegionCheckTask");

    public final Context context;

    /**
     * Read from the bundle in the constructor, so a null bundle makes construction throw. Its only
     * use is in a log line in isCheckedWithinDay.
     */
    public final int alertType;

    /**
     * Captured once at construction, and execute stops when it is null. buildRegionCheckUrl
     * fetches the account info again instead of using this field.
     */
    public final AccountVO accountInfo;

    public MgRegionCheckTask(Context context, Bundle bundle) {
        super(context, bundle);
        this.context = context;
        this.alertType = bundle.getInt("alertType");
        this.accountInfo = AccountManager2.getInstance(context).getAccountInfo();
    }

    @Override
    public final boolean execute() {
        try {
            log.info("MGRegionCheckTask run");

            if (ActivationSession.getInstance(this.context).isRegionCheckDisabled()) {
                return true;
            }

            // The throttle records the current time before any request is sent, so a check that
            // later fails still blocks retries for 24 hours.
            if (isCheckedWithinDay()) {
                log.logError("This request is skipped to prevent repeated request");
                return true;
            }

            if (this.accountInfo == null) {
                log.logError("accountInfo is null");
                return true;
            }

            String url = buildRegionCheckUrl();

            BaseServerClient client = new LegacyServerClient(context, log, 2131755008, 1);

            JSONObject jsonBody = buildRegionCheckBody();

            // The body builder returns null when nothing is stored or the instance is an "sppeos_"
            // SPP one. It also returns null when building the body throws.
            if (!TextUtils.isEmpty(url) && jsonBody != null) {
                // Blocks the calling thread until the server answers. A null result is treated as
                // no answer, and nothing is stored.
                JSONObject receivedData = client.sendRequestBlocking(url, jsonBody.toString());
                if (receivedData != null) {
                    log.info("Region check success");
                    handleSuccessResult(receivedData);
                }
            } else {
                log.logError("Invalid region check data");
            }
        } catch (Exception e) {
            log.logException(e);
        }
        return true;
    }

    @Override
    public final void onFinished(boolean result) {

    }

    public final JSONObject buildRegionCheckBody() {
        JSONObject checkRegionObj = new JSONObject();

        try {
            MGRegionCheckVO jsonData = new MGRegionCheckVO();

            String deviceId = this.accountInfo.getDeviceId();
            jsonData.setDeviceId(deviceId);

            // Push type is SPP when DomainUtil.isSupportedCsc() is true and FCM otherwise. It also
            // selects the preference key, for example pref_mgvo_FCM.
            String pushType = DomainUtil.isSupportedCsc() ? "SPP" : "FCM";

            String mgVoJson = PrefUtil.getStringPreference(context, "pref_mgvo_" + pushType, false);
            if (TextUtils.isEmpty(mgVoJson)) {
                log.debug("Not Exist in Pref : " + pushType);
                return null;
            }

            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            Gson mapper = builder.create();
            // serializeNulls affects only the toJson call below, which writes null fields of the
            // request object as explicit nulls.
            MgVO mgVO = mapper.fromJson(mgVoJson, MgVO.class);
            log.debug("mgVO : " + mgVO.toString());
            // An instance id containing "sppeos_" is skipped only under SPP; under FCM the same id
            // would still be sent.
            if (mgVO.getInstanceId().contains("sppeos_") && "SPP".equalsIgnoreCase(pushType)) {
                log.logError("Skip request for eos instance id.");
                return null;
            }
            jsonData.setPushType(pushType);
            jsonData.setRegistrationId(mgVO.getInstanceId());

            // Converts the value object to JSON text with the same Gson instance, then parses that
            // text into the returned JSONObject.
            checkRegionObj = new JSONObject(mapper.toJson(jsonData));
        } catch (Exception e) {
            log.logException(e);
            return null;
        }
        return checkRegionObj;
    }

    /**
     * Builds the checkregion URL from the messaging domain derived from the account's server URL.
     * On an exception it returns whatever mgDomain held, normally empty, and execute rejects an
     * empty URL as invalid.
     */
    public final String buildRegionCheckUrl() {
        String mgDomain = "";
        try {
            mgDomain = DomainUtil.getMgDomain(context, AccountManager2.getInstance(context).getAccountInfo().getServerUrl());

            return "https://" + mgDomain + "/v2/smg/messaging/push/checkregion";
        } catch (Exception e) {
            log.logException(e);
            return mgDomain;
        }
    }

    public final void handleSuccessResult(JSONObject receivedDataObj) {
        try {
            log.info("handleSuccessResult ");

            JSONObject jsonData;

            // The data member is read as a string and parsed again, so it must hold JSON text. A
            // missing data member ends handling.
            if (receivedDataObj.has("data")) {
                jsonData = new JSONObject(receivedDataObj.getString("data"));
            } else {
                log.logError("Success result empty");
                return;
            }

            if (jsonData.has("targetURL")) {
                JSONObject targetURLObj = jsonData.getJSONObject("targetURL");
                // Once targetURL exists, all four URLs must be present. getString throws on a
                // missing one, which is caught and also skips the error-code check below.
                String dmUrl = targetURLObj.getString("dmUrl");
                String dsUrl = targetURLObj.getString("dsUrl");
                String ospUrl = targetURLObj.getString("ospUrl");
                String mgdrUrl = targetURLObj.getString("mgdrUrl");


                ActivationSession activationSession = ActivationSession.getInstance(context);
                // URLs are inserted when none are stored yet and updated otherwise; the same two
                // null arguments are passed in both cases.
                if (!activationSession.hasServerUrls()) {
                    activationSession.insertServerUrls(dmUrl, dsUrl, mgdrUrl, ospUrl, null, null);
                } else {
                    activationSession.updateServerUrls(dmUrl, dsUrl, mgdrUrl, ospUrl, null, null);
                }
            }

            String errorCode = jsonData.has("errorCode") ? jsonData.getString("errorCode") : "";
            String rId = jsonData.has("rId") ? jsonData.getString("rId") : "";
            log.info("Region check error code : " + errorCode + " , " + rId);

            // Only BIZ-3101, matched ignoring case, triggers re-registration; other codes are only
            // logged.
            if (!TextUtils.isEmpty(errorCode) && "BIZ-3101".equalsIgnoreCase(errorCode)) {
                log.logError("Reg ID has expired. Need reregistration.");

                requestReregistration();
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
     * Returns true when the stored time is less than 86400000 ms (24 h) old. For example, stored
     * 1000000 and now 50000000 give a difference of 49000000, which is under the limit, so the
     * check is skipped. With no stored time, or an expired one, it writes the current time and
     * returns false. A parse failure returns true, so the check is skipped.
     */
    public final synchronized boolean isCheckedWithinDay() {
        try {
            log.info("isExistCheckHistoryInOneDay : " + this.alertType);

            String checkHistory = PrefUtil.getStringPreference(context, "mg_region_check_time", false);

            if (TextUtils.isEmpty(checkHistory)) {
                log.info("MG Region check history not exist");
                PrefUtil.putStringPreference(context, false, "mg_region_check_time", String.valueOf(System.currentTimeMillis()));
                return false;
            } else {
                long lastCheckMs = Long.parseLong(checkHistory);
                long currentMs = System.currentTimeMillis();
                final long maxIntervalMs = 86400000L;
                if (currentMs - lastCheckMs < maxIntervalMs) {
                    log.info("MG Region check history exist in a day : " + currentMs + " , " + lastCheckMs);
                    return true;
                } else {
                    log.info("MG Region History expired, retry mg checking");
                    PrefUtil.putStringPreference(context, false, "mg_region_check_time", String.valueOf(currentMs));
                    return false;
                }
            }
        } catch (Exception e) {
            log.logException(e);
            return true;
        }
    }

    public final void requestReregistration() {
        try {
            log.info("requestMGReregister");

            String pushServiceType = DomainUtil.isSupportedCsc() ? "SPP" : "FCM";
            String instanceId = "";

            // Writing an empty string makes buildRegionCheckBody return null for this push type
            // until a new registration is stored.
            PrefUtil.putStringPreference(this.context, false, "pref_mgvo_" + pushServiceType, instanceId);
            // The service is targeted by explicit component name, and the push type is passed as
            // the "type" extra.
            Intent intent = new Intent("SA_AUTH_STEP_SKIPPED");
            intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
            Bundle bundle = new Bundle();
            bundle.putString("type", pushServiceType);
            intent.putExtras(bundle);
            this.context.startService(intent);
        } catch (Exception e) {
            log.logException(e);
        }
    }
}
