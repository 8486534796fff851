/*
 * Runs as a task that asks a server for trusted-location data and reports the outcome by
 * broadcast. run checks the network, builds the endpoint URL from the domain DomainUtil returns,
 * sends a JSON request holding the region from extras, and unpacks a nested data payload into a
 * SelraVioUpdateResponseVO. Each path through run ends in handleResult with a code: 1000 success,
 * 1001 no network, 1002 nothing parsed, 1003 bad URL or request, 1100 any other exception.
 * handleResult saves the parsed value through the SelraVioManager on success, then calls
 * sendResultBroadcast, which targets the package named in extras.
 */
package app.selravio;

import app.dm.DomainUtil;
import json.JsonConverterBuilder;
import app.json.JsonMapper;
import task.TaskBase;

import account.AccountManager2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fme.plugin.LbaDbHandler;
import com.samsung.android.fme.plugin.common.SelraVioManager;
import com.samsung.android.fme.plugin.common.SelraVioUpdateResponseVO;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import org.json.JSONObject;

public final class SelraVioUpdateTask extends TaskBase {
    /**
     * Set by run just before handleResult, and null when nothing was parsed; handleResult reads it
     * only on the success path.
     */
    public SelraVioUpdateResponseVO selraVio;
    public final FmmLogger log = new FmmLogger("LBASelraVioUpdateTask");
    public final Context context;
    public final Bundle extras;
    public final SelraVioManager callback;
    public final LbaDbHandler host;
    public final FmmBackupManager requester;
    public final JsonMapper converter;

    /**
     * The requester and mapper are built per task; null extras make run report 1003 because no
     * request object can be built.
     */
    public SelraVioUpdateTask(final Context context, final SelraVioManager callback, final LbaDbHandler host, final Bundle extras) {
        this.context = context;
        this.extras = extras;
        this.callback = callback;
        this.host = host;
        this.requester = new FmmBackupManager(context, AccountManager2.getInstance(context));
        final JsonConverterBuilder builder = new JsonConverterBuilder();
        // The mapper built here is the one run uses to parse the server reply.
        builder.serializeNulls = true;
        this.converter = builder.build();
    }

    /**
     * On success, selraVio must already be non-null: it is logged and saved before the
     * broadcast. If saving throws, the exception is only logged and no broadcast is sent.
     */
    public final void handleResult(int errorCode, final String message, final boolean success) {
        try {
            StringBuilder text;
            if (success) {
                text = new StringBuilder();
                text.append("Trust location id : ");
                text.append(this.selraVio.getEncodedSafeZoneData());
                this.log.info(text.toString());
                this.callback.saveSelraVio(this.selraVio, this.host);
            } else {
                this.log.logError("Handle result : ".concat(message));
            }

            // Reached after either branch, so failures are broadcast as well as successes.
            this.sendResultBroadcast(errorCode, success);
        } catch (Exception e) {
            this.log.logException(e);
        }
    }

    /**
     * Logs the outcome, then sends a broadcast limited by setPackage to the package named by
     * targetPackage in extras, carrying result and errorCode. A missing or empty targetPackage
     * stops it with only an error log, and any exception here is logged rather than thrown.
     */
    public final void sendResultBroadcast(final int errorCode, final boolean success) {
        try {
            StringBuilder text = new StringBuilder();
            text.append("sendResultIntent : ");
            text.append(success);
            text.append(" , ");
            text.append(errorCode);
            this.log.info(text.toString());
            String targetPackage = this.extras.getString("targetPackage");
            if (TextUtils.isEmpty(targetPackage)) {
                this.log.logError("Invalid target package");
                return;
            }
            Intent intent = new Intent("com.samsung.android.oneconnect.action.SEND_TRUSTED_LOCATION_CHANGED_RESULT");
            intent.setPackage(targetPackage);
            intent.putExtra("result", success);
            intent.putExtra("errorCode", errorCode);
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            this.log.logException(e);
        }

    }

    @Override
    public final void run() {
        Context context = this.context;

        try {
            this.log.info("run");
            // Checked first, so an offline device fails with 1001 before any URL or request work.
            if (!DeviceUtil.isAnyNetworkConnected(context)) {
                this.log.warn("checkCondition was failed.");
                this.handleResult(1001, "Network not available", false);
                return;
            }

            String url;
            try {
                String baseUrl = "https://" + DomainUtil.getUpDomain(context) + "/v1/sup/";
                url = baseUrl.concat("fmx/device/lba/location/info");
            } catch (Exception e) {
                this.log.logException(e);
                url = null;
            }

            // url is null only when building it threw, so that case ends here with 1003.
            if (TextUtils.isEmpty(url)) {
                this.handleResult(1003, "Invalid upa url", false);
                return;
            }

            JSONObject request;
            try {
                this.log.info("getSelraVioRequestObj");

                Bundle extras = this.extras;
                // No extras means no region to send, so request stays null and run reports 1003.
                // If fmeRegion is absent, Bundle.getString yields null and JSONObject.put with a
                // null value leaves no region key.
                if (extras == null) {
                    request = null;
                } else {
                    request = new JSONObject();
                    request.put("region", extras.getString("fmeRegion"));
                }
            } catch (Exception e) {
                this.log.logException(e);
                request = null;
            }

            if (request == null) {
                this.handleResult(1003, "Invalid request object", false);
                return;
            }

            // A null response skips parsing below and leads to 1002.
            JSONObject response = this.requester.sendUpaSyncRequest(url, request.toString());
            SelraVioUpdateResponseVO result = null;
            if (response != null) {
                try {
                    // The reply nests twice: its data field is JSON text whose own data field is
                    // JSON text, and only that inner text is mapped to SelraVioUpdateResponseVO. A
                    // missing inner key or a parse error is logged and leaves result null.
                    if (response.has("data") && response.has("data")) {
                        JSONObject data = new JSONObject(response.getString("data"));
                        result = (SelraVioUpdateResponseVO) this.converter.fromJson(SelraVioUpdateResponseVO.class, data.getString("data"));
                    }
                } catch (Exception e) {
                    this.log.logException(e);
                }
            }

            // Stored before the null check so handleResult sees the same value; a null here
            // reports 1002.
            this.selraVio = result;
            if (result == null) {
                this.handleResult(1002, "Response is null", false);
                return;
            }

            this.handleResult(1000, "Get truest location success", true);
        } catch (Exception e) {
            this.log.logException(e);
            this.handleResult(1100, "Unknown exception", false);
        }
    }


}
