/*
 * Turns off finding for a device on the key server, then either clears local state or restores it.
 * run needs a device id and posts it with the user id and proxy headers to the find/off endpoint.
 * It passes the outcome to finishUnregister, counting a 200 or 204 response as success.
 * finishUnregister clears local data and settings and stops the service when the request succeeded
 * or skipServer is set. Otherwise it posts dispatch code 28 and turns community finding back on,
 * and in both cases it broadcasts the result within the app package.
 */
package app.lba;

import app.receiver.DispatchRunnable;
import app.receiver.TagGeofenceController;
import app.tag.TagHandler;
import app.dm.DomainUtil;
import activation.NmsAuthManager;
import account.AccountUtil;
import location.LocationProvider;
import task.TaskBase;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.PolicyVO;

import org.json.JSONObject;

import java.util.HashMap;

public final class UnregisterTask extends TaskBase {

    public AccountVO account;
    public Context context;
    public DebugLogger logger;
    public String deviceId;
    // When set, local data is cleared even if the server request failed
    public boolean skipServer;
    public TagHandler deviceStore;
    public TagGeofenceController authClient;

    public UnregisterTask(Context context, AccountVO account, TagHandler deviceStore, TagGeofenceController authClient,
            boolean skipServer, String deviceId) {
        this.logger = new DebugLogger("CFDeviceUnregisterTask");
        this.context = context;
        this.account = account;
        this.deviceStore = deviceStore;
        this.authClient = authClient;
        this.skipServer = skipServer;
        this.deviceId = deviceId;
    }

    /**
     * result is also what gets broadcast, so with skipServer set and a failed request the local
     * data is cleared, yet receivers still see false.
     */
    public final void finishUnregister(boolean result) {
        Context ctx = this.context;
        if (result || this.skipServer) {
            this.logger.info("Unregister complete");

            try {
                // Each service intent is sent inside its own try, so a failure to start the
                // service does not stop the preference and setting cleanup that follows.
                Intent dropIntent = new Intent("com.samsung.android.fme.FME_DROP_DB");
                dropIntent.setClassName(ctx.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioService");
                ctx.startService(dropIntent);
            } catch (Exception e) {
                this.logger.logException(e);
            }

            DebugLogger logger = (DebugLogger) FmmDeviceInfo.getInstance().logger;
            logger.debug("clearPreference");
            // The preferences live in device-protected storage, so they are cleared through that
            // context rather than the ordinary one.
            Context protectedCtx = DeviceContextUtil.getDeviceProtectedContext(ctx);
            android.content.SharedPreferences.Editor editor = protectedCtx.getSharedPreferences("fme_unique_value", Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();

            FmmSettingUtil.setCommunityFinding(ctx, false);
            FmmSettingUtil.setElveVioE2e(ctx, false);
            DeviceUtil.setSecureSetting(0, ctx, "fmm_pub_tag_finding");

            try {
                Intent stopIntent = new Intent("com.samsung.android.fme.FME_MAIN_SERVICE_STOP_ACTION");
                stopIntent.setClassName(ctx.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioService");
                stopIntent.putExtra("result", true);
                ctx.startService(stopIntent);
            } catch (Exception e) {
                this.logger.logException(e);
            }

            DeviceUtil.sendMdeNotification(ctx);
        } else {
            // Posted to the main looper so the dispatch runs on the main thread.
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(28, this));
            FmmSettingUtil.setCommunityFinding(ctx, true);
        }
        Intent resultIntent = new Intent("com.samsung.android.fme.FME_DVCE_UNREG_RESULT");
        resultIntent.putExtra("result", result);
        resultIntent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(resultIntent);
    }

    @Override
    public final void run() {
        String did = this.deviceId;
        boolean isEmpty = TextUtils.isEmpty(did);
        DebugLogger logger = this.logger;
        Context ctx = this.context;
        // A missing device id is reported as failure directly, without contacting the server or
        // touching local state.
        if (isEmpty) {
            logger.warn("Device id info or userId not exist ");
            logger.warn("checkCondition was failed.");
            Intent intent = new Intent("com.samsung.android.fme.FME_DVCE_UNREG_RESULT");
            intent.putExtra("result", false);
            intent.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(intent);
        } else {
            try {
                JSONObject requestBody = new JSONObject();
                TagHandler handler = this.deviceStore;
                handler.logPlainDid(did);
                requestBody.put("deviceId", did);
                AccountVO acct = this.account;
                // A null account sends an empty userId rather than leaving the field out.
                requestBody.put("userId", acct == null ? "" : acct.getUserId());
                int region = AccountUtil.getKmsDomainRegion(ctx);
                String rawUrl = DomainUtil.getNmsDomain(2000, region);
                String baseUrl = FmeCommonUtils.ensureHttpsPrefix(rawUrl);
                // An empty base URL is handled as a failed request, which still clears local data
                // when skipServer is set.
                if (TextUtils.isEmpty(baseUrl)) {
                    logger.error("Unknown url");
                    finishUnregister(false);
                    return;
                }
                LocationProvider locProvider = new LocationProvider(false);
                Location loc = locProvider.getLocation(ctx);
                NmsAuthManager authMgr = new NmsAuthManager(ctx, 10);
                PolicyVO policy = OfflinePolicyManager.getInstance().getPolicy(ctx);
                HashMap proxyHeaders = authMgr.buildProxyHeaders(ctx, region, policy, loc);
                TagGeofenceController client = this.authClient;
                org.json.JSONObject response = client.sendRestRequestWithParams(baseUrl + "/fmm/v2/kms/of/node/find/off", requestBody, proxyHeaders);
                FmmDeviceInfo info = FmmDeviceInfo.getInstance();
                // Saved as soon as the request returns and before the response code is checked, so
                // it is stored whether or not the server accepted the request. It is skipped only
                // when the request or anything before it throws.
                info.saveValue(0, ctx, "N");
                // Example: responseCode 204 counts as success, sets needSAPNCheck to N and
                // finishes with true; 404 or a null response finishes with false, and a missing
                // responseCode throws into the catch.
                if (response != null && (response.getInt("responseCode") == 200 || response.getInt("responseCode") == 204)) {
                    PrefUtil.setPref(ctx, false, "needSAPNCheck", "N");
                    finishUnregister(true);
                } else {
                    logger.error("Unregister fail");
                    finishUnregister(false);
                }
            } catch (Exception e) {
                logger.logException(e);
                finishUnregister(false);
            }
        }
    }
}
