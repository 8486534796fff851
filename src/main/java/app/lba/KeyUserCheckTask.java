/*
 * Asks the key server whether a user key exists for this device and routes the answer. run
 * requires an account with a device id. requestKeyCheck then serializes the device id, the user id
 * and an E2E flag derived from keyMode, and posts them with proxy headers. A 200 response whose
 * keyPair is Y goes to handleKeyCheckResult as success, which stores the registration date and
 * broadcasts the result. A 200 without keyPair Y, or a 204, goes to openKeySetup, which picks an
 * activity or a failure broadcast by keyMode; other codes and exceptions are reported as failure.
 */
package app.lba;

import app.receiver.DispatchRunnable;
import app.receiver.TagGeofenceController;
import app.tag.TagHandler;
import app.json.JsonBuilder;
import app.json.JsonMapper;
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
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.PolicyVO;
import com.samsung.android.fmm.operation.vo.CFKeyUserCheckVO;

import org.json.JSONObject;

import java.util.HashMap;

public final class KeyUserCheckTask extends TaskBase {

    public final AccountVO account;
    public final Context context;
    public final DebugLogger logger = new DebugLogger("CFUserKeyCheckTask");
    /**
     * Zero selects flag N and the plain e2ee endpoint; any other value selects flag Y and the /on
     * endpoint. handleKeyCheckResult changes the E2E setting only for values above 0, and
     * openKeySetup handles only 0 and 1.
     */
    public final int keyMode;
    public final TagGeofenceController e2eeClient;

    public KeyUserCheckTask(Context context, AccountVO account, int keyMode) {
        this.context = context;
        this.account = account;
        e2eeClient = new TagGeofenceController(context);
        this.keyMode = keyMode;
    }

    /**
     * Returns the raw server response, or null when the URL is empty, the server returns nothing,
     * or anything throws. Only the null-response case also reports failure through
     * handleKeyCheckResult; after the other null returns run does nothing more, so no result
     * broadcast is sent.
     */
    public final JSONObject requestKeyCheck() {
        DebugLogger logger = this.logger;
        Context ctx = this.context;
        try {
            CFKeyUserCheckVO vo = buildRequestVO();

            JsonBuilder builder = new JsonBuilder();
            builder.lenient = true;
            JsonMapper gson = builder.build();
            String json = gson.toJson(vo);
            JSONObject body = new JSONObject(json);

            int region = AccountUtil.getKmsDomainRegion(ctx);
            String rawUrl = DomainUtil.getNmsDomain(2000, region);
            // The domain is normalised with an https prefix; an empty result stops the request
            // before location and headers are gathered.
            String baseUrl = FmeCommonUtils.ensureHttpsPrefix(rawUrl);
            if (TextUtils.isEmpty(baseUrl)) {
                logger.error("Unknown url");
                return null;
            }

            LocationProvider locProvider = new LocationProvider(false);
            Location loc = locProvider.getLocation(ctx);
            NmsAuthManager authMgr = new NmsAuthManager(ctx, 10);
            PolicyVO policy = OfflinePolicyManager.getInstance().getPolicy(ctx);
            HashMap headers = authMgr.buildProxyHeaders(ctx, region, policy, loc);

            // Example: keyMode 1 posts to the base URL plus /fmm/v2/kms/of/node/e2ee/on, and
            // keyMode 0 to the base URL plus /fmm/v2/kms/of/node/e2ee.
            String suffix = (keyMode == 0) ? "/fmm/v2/kms/of/node/e2ee" : "/fmm/v2/kms/of/node/e2ee/on";
            TagGeofenceController client = this.e2eeClient;
            org.json.JSONObject response = client.sendRestRequestWithParams(baseUrl + suffix, body, headers);
            if (response == null) {
                logger.info("request result is null");
                handleKeyCheckResult(null, false);
                return null;
            }
            return response;
        } catch (Exception e) {
            logger.logException(e);
            return null;
        }
    }

    public final CFKeyUserCheckVO buildRequestVO() {
        CFKeyUserCheckVO vo = new CFKeyUserCheckVO();
        Context ctx = this.context;
        TagHandler handler = TagHandler.getCFKeyManager(ctx);
        AccountVO acct = this.account;
        String deviceId = acct.getDeviceId();
        handler.logPlainDid(deviceId);
        vo.setDeviceId(deviceId);
        // Falls back to the user id stored in preferences when the account has none.
        if (TextUtils.isEmpty(acct.getUserId())) {
            vo.setUserId(PrefUtil.getStringPref(ctx, "ACC_USER_ID", false));
        } else {
            vo.setUserId(acct.getUserId());
        }
        vo.setE2eFlag(keyMode == 0 ? "N" : "Y");
        return vo;
    }

    /**
     * On success it stores mdfyDt as the register date when present and, for modes above 0, turns
     * the E2E setting on. On failure it turns that setting off and posts dispatch code 29. Either
     * way it then broadcasts the result within the app package, adding resultCode 6 when data is
     * null or 7 when keyPair is N, and no resultCode otherwise.
     */
    public final void handleKeyCheckResult(JSONObject data, boolean registrationOk) {
        int mode = keyMode;
        DebugLogger logger = this.logger;
        Context ctx = this.context;

        // When registrationOk is true, data must be non-null because it is read here without a
        // check; run passes the server response on this path.
        if (registrationOk) {
            logger.info("User key already exist");
            if (data.has("mdfyDt")) {
                try {
                    String date = data.getString("mdfyDt");
                    logger.info("Save pin register date : " + date);
                    PrefUtil.setPref(ctx, false, "E2E_REG_DATE", date);
                } catch (Exception e) {
                    logger.logException(e);
                }
            }
            if (mode > 0) {
                FmmSettingUtil.setElveVioE2e(ctx, true);
            }
        } else {
            if (mode > 0) {
                FmmSettingUtil.setElveVioE2e(ctx, false);
            }
            // Posted to the main looper so the dispatch runs on the main thread rather than on the
            // worker running this task.
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(29, this));
        }

        Intent resultIntent = new Intent("com.samsung.android.fme.DVCE_REG_KEYPAIR_RESULT");
        resultIntent.putExtra("result", registrationOk);

        try {
            if (data == null) {
                resultIntent.putExtra("resultCode", 6);
            } else if (data.has("keyPair")) {
                if (data.getString("keyPair").equals("N")) {
                    resultIntent.putExtra("resultCode", 7);
                }
            }
        } catch (Exception e) {
            logger.logException(e);
        }

        resultIntent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(resultIntent);
    }

    /**
     * Mode 0 opens the main plugin activity, mode 1 opens the setup activity, and any other mode
     * broadcasts result false with resultCode 7 instead of starting any UI.
     */
    public final void openKeySetup() {
        DebugLogger logger = this.logger;
        Context ctx = this.context;
        int mode = this.keyMode;

        if (mode == 0) {
            logger.info("Ignore update key");
            Intent intent = new Intent();
            intent.setClassName(ctx.getPackageName(), "com.samsung.android.fme.plugin.ElveVioMainActivity");
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } else if (mode == 1) {
            Intent intent = new Intent();
            intent.setClassName(ctx.getPackageName(), "com.samsung.android.fmm.settings.elvevio.ElveVioSetUpActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } else {
            Intent intent = new Intent("com.samsung.android.fme.DVCE_REG_KEYPAIR_RESULT");
            intent.putExtra("result", false);
            intent.putExtra("resultCode", 7);
            logger.info("resultCode : 7");
            intent.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(intent);
        }
    }

    @Override
    public final void run() {
        DebugLogger logger = this.logger;
        try {
            AccountVO acct = this.account;
            boolean hasAccount = false;
            if (acct != null && !TextUtils.isEmpty(acct.getDeviceId())) {
                hasAccount = true;
            }
            if (!hasAccount) {
                logger.error("accountInfo is null.");
            }
            if (!hasAccount) {
                logger.warn("checkCondition was failed.");
                return;
            }

            JSONObject result = requestKeyCheck();
            if (result != null) {
                int code = result.getInt("responseCode");
                if (code == 200) {
                    // Any 200 response without a keyPair value of Y leads to key setup rather than
                    // a failure report.
                    boolean hasKeyPair = result.toString().contains("keyPair");
                    if (hasKeyPair) {
                        boolean isY = result.getString("keyPair").equals("Y");
                        if (isY) {
                            handleKeyCheckResult(result, true);
                        } else {
                            openKeySetup();
                        }
                    } else {
                        openKeySetup();
                    }
                } else if (code == 204) {
                    openKeySetup();
                } else {
                    // Example: a 500 response logs "User key check fail : 500" and broadcasts
                    // result false; resultCode is added only if the response holds keyPair N.
                    StringBuilder sb = new StringBuilder("User key check fail : ");
                    sb.append(code);
                    logger.info(sb.toString());
                    handleKeyCheckResult(result, false);
                }
            }
        } catch (Exception e) {
            // getInt throws when responseCode is missing; that and any other exception are
            // reported with null data, which gives resultCode 6.
            logger.logException(e);
            handleKeyCheckResult(null, false);
        }
    }
}
