/*
 * Dispatches action strings sent to the unknown-tag search service and drives its scanning and
 * search session. startSearching and stopSearching start or stop the BLE scan through the
 * service's scanController, and stopSearching also stops the service. startScanForUTS loads scan
 * settings from the request, stores the completed session record in preferences, then resets the
 * result list and starts the countdown. stopScanForUTS finishes a running session, while
 * restartScanForUTS only updates two timing fields. A null action and unknown actions are ignored,
 * and most steps that touch scanning run synchronized on the service object.
 */
package com.samsung.android.fme.uta;

import android.os.Bundle;
import android.text.TextUtils;

import app.json.JsonMapper;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.fme.plugin.ActionMessageHandler;
import com.samsung.android.fme.plugin.UnknownTagUtil;
import com.samsung.android.fme.plugin.UtsVO;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.WakeLockUtil;
import com.samsung.android.fmm.common.vo.PolicyVO;

import org.json.JSONException;
import org.json.JSONObject;

public final class UtsCommandHandler extends ActionMessageHandler {
    public final FmeSupportUnknownTagService service;

    public UtsCommandHandler(FmeSupportUnknownTagService fmeSupportUnknownTagService) {
        this.service = fmeSupportUnknownTagService;
    }

    @Override
    public final void handleAction(String action, Bundle bundle) {
        PolicyVO policyVO;
        if (action != null) {
            switch (action) {
                case "startSearching":
                    // A bundle must be present even though this branch reads no value from it.
                    if (bundle == null) {
                        FmeSupportUnknownTagService.LOG.logError("bundle is null in StartMonitoring");
                        return;
                    }
                    synchronized (this.service) {
                        // This runs before the two timing fields are logged and passed to
                        // startScan.
                        this.service.applyCustomScanRate();
                        FmeSupportUnknownTagService.LOG.engDebug("Unknown Tag Search startScan : interval(" + this.service.scanTotalTime + "), window(" + this.service.scanInterval + ")");
                        // startScan is called only when registerScanCallback returns false.
                        if (!this.service.bleManager.registerScanCallback(this.service.getApplicationContext(), 12, this.service.scanController)) {
                            this.service.bleManager.startScan(this.service.getApplicationContext(), this.service.scanController, 12, this.service.scanTotalTime, this.service.scanInterval);
                        }
                    }
                    return;
                case "stopSearching":
                    // With a null bundle nothing is stopped, and the service keeps running.
                    if (bundle != null) {
                        FmeSupportUnknownTagService.LOG.debug("Unknown Tag Search : stopMonitoringDevice");
                        synchronized (this.service) {
                            FmeSupportUnknownTagService.LOG.debug("stopScanUnknownTagSearch");
                            this.service.bleManager.stopScan(this.service.getApplicationContext(), 12, this.service.scanController);
                            this.service.stopSelf();
                        }
                        return;
                    }
                    return;
                case "startScanForUTS":
                    policyVO = this.service.securityManager.getPolicy(this.service.getApplicationContext());
                    // The "window" key feeds scanInterval and the "interval" key feeds
                    // scanTotalTime. Missing keys fall back to the policy's screen-on values.
                    this.service.scanInterval = bundle.getInt("window", policyVO.getScreenOnScanWindow().intValue());
                    this.service.scanTotalTime = bundle.getInt("interval", policyVO.getScreenOnScanInterval().intValue());
                    UtsVO utsVO = (UtsVO) bundle.getParcelable("utsVO");
                    // No new session starts without a utsVO, while one is already current, or when
                    // isRunningUts reports this one as running.
                    if (utsVO == null || this.service.currentUts != null || FmeSupportUnknownTagService.isRunningUts(this.service, utsVO)) {
                        FmeSupportUnknownTagService.LOG.debug("Working service is available");
                        return;
                    }
                    DebugLogger logger = FmeSupportUnknownTagService.LOG;
                    // Take scan settings from the UTS arguments, falling back to defaults when absent or invalid
                    loadScanTime:
                    {
                        if (!TextUtils.isEmpty(utsVO.getArguments())) {
                            try {
                                JSONObject scanConfig = new JSONObject(utsVO.getArguments());
                                // All three keys must be present. Values are kept only if duration
                                // > 0, times > 0 and rssi ≤ 0; for example
                                // {"scanDuration":10,"numOfScanTimes":2,"rssiFilter":-70} is
                                // accepted, while an rssiFilter of 5 gives the defaults 20, 3 and
                                // -85.
                                if (scanConfig.has("scanDuration") && scanConfig.has("numOfScanTimes")
                                        && scanConfig.has("rssiFilter")) {
                                    this.service.scanDuration = scanConfig.getInt("scanDuration");
                                    this.service.scanTimes = scanConfig.getInt("numOfScanTimes");
                                    // The rssi value is kept in tickCount and written back under
                                    // "rssiFilter" further down.
                                    int rssiFilter = this.service.tickCount = scanConfig.getInt("rssiFilter");
                                    if (this.service.scanDuration > 0 && this.service.scanTimes > 0 && rssiFilter <= 0) {
                                        // Each path through this block calls startCountdownTimer
                                        // exactly once: here, at the wrong-value branch, or at the
                                        // fallback below.
                                        this.service.startCountdownTimer();
                                        break loadScanTime;
                                    }
                                    logger.debug("loadScanTimeFromUts : wrong value" + utsVO.getArguments());
                                    this.service.scanDuration = 20;
                                    this.service.scanTimes = 3;
                                    this.service.tickCount = -85;
                                    this.service.startCountdownTimer();
                                    break loadScanTime;
                                }
                            } catch (JSONException e) {
                                logger.logException(e);
                            }
                        }
                        // This is reached when the arguments are empty, a key is missing or the
                        // JSON is invalid.
                        this.service.scanDuration = 20;
                        this.service.scanTimes = 3;
                        this.service.tickCount = -85;
                        this.service.startCountdownTimer();
                    }
                    // A start time of zero or less counts as unset and becomes now. A positive one
                    // is kept.
                    if (utsVO.getStartMonitoringTime() <= 0) {
                        utsVO.setStartMonitoringTime(System.currentTimeMillis());
                    }
                    JSONObject argumentsJson;
                    try {
                        if (TextUtils.isEmpty(utsVO.getArguments())) {
                            argumentsJson = new JSONObject();
                        } else {
                            argumentsJson = new JSONObject(utsVO.getArguments());
                        }
                        // The value is "N" only when the preference is exactly "N"; any other
                        // value, or none, writes "Y".
                        argumentsJson.put("serverConfig", TextUtils.equals(PrefUtil.getString(this.service.context, "uts_config_from_server", false), "N") ? "N" : "Y");
                        // The effective settings, including defaults, are written back, so a
                        // request with empty arguments is stored with scanDuration 20.
                        argumentsJson.put("scanDuration", this.service.scanDuration);
                        argumentsJson.put("numOfScanTimes", this.service.scanTimes);
                        argumentsJson.put("rssiFilter", this.service.tickCount);
                        // If the JSON step throws, setArguments is not reached and the arguments
                        // stay as they were.
                        utsVO.setArguments(argumentsJson.toString());
                    } catch (JSONException e) {
                        logger.logException(e);
                    }
                    // If serialization fails, json stays empty, the preference write is skipped,
                    // and the log shows an empty record.
                    String json = "";
                    try {
                        json = new JsonMapper().toJson(utsVO);
                        PrefUtil.putString(this.service.context, false, "unknownTagSearchVO", json);
                    } catch (Exception e2) {
                        logger.logException(e2);
                    }
                    logger.debug("storeUtsInfo : " + json);
                    // currentUts comes from UnknownTagUtil.getUtsResult rather than from utsVO.
                    // Once it is non-null, the next startScanForUTS is refused at the check above.
                    this.service.currentUts = UnknownTagUtil.getUtsResult(this.service.getApplicationContext());
                    synchronized (this.service) {
                        this.service.stopRequested = false;
                        // Clearing before the countdown starts keeps results from an earlier
                        // session out of this one.
                        this.service.searchDeviceList.clear();
                        this.service.countdownTimer.start();
                        this.service.sendNotification(1606);
                        // The timeout is scanDuration × scanTimes seconds, in ms; the defaults
                        // give 20 × 3 × 1000 = 60000. The long casts keep the product from
                        // overflowing int.
                        WakeLockUtil.acquireWakeLock(this.service.context, false, "FmeSupportUnknownTagService", ((long) this.service.scanDuration) * ((long) this.service.scanTimes) * 1000);
                    }
                    return;
                case "stopScanForUTS":
                    UtsVO utsVO2 = (UtsVO) bundle.getParcelable("utsVO");
                    // Without a utsVO in the bundle, the record saved under "unknownTagSearchVO"
                    // is used instead. A parse failure leaves it null.
                    if (utsVO2 == null) {
                        String savedUts = PrefUtil.getString(this.service.getApplicationContext(), "unknownTagSearchVO", false);
                        if (!TextUtils.isEmpty(savedUts)) {
                            FmeSupportUnknownTagService.LOG.debug("checkUtsWorking" + savedUts);
                            try {
                                utsVO2 = (UtsVO) new JsonMapper().fromJsonType(savedUts, new TypeToken<UtsVO>() {}.getType());
                            } catch (Exception e3) {
                                FmeSupportUnknownTagService.LOG.logException(e3);
                            }
                        }
                    }
                    // Only a session that isRunningUts reports as running is finished, with the
                    // reason "forced".
                    if (!FmeSupportUnknownTagService.isRunningUts(this.service, utsVO2)) {
                        FmeSupportUnknownTagService.LOG.debug("No working service");
                        return;
                    }
                    synchronized (this.service) {
                        this.service.finishSearch("forced");
                    }
                    return;
                case "restartScanForUTS":
                    policyVO = this.service.securityManager.getPolicy(this.service.getApplicationContext());
                    this.service.scanInterval = bundle.getInt("window", policyVO.getScreenOnScanWindow().intValue());
                    // Unlike startScanForUTS, the fallback here is the screen-off interval, and no
                    // scan or session state is changed.
                    this.service.scanTotalTime = bundle.getInt("interval", policyVO.getScreenOffScanInterval().intValue());
                    return;
                default:
                    return;
            }
        }
    }
}
