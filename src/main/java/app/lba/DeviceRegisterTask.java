/*
 * Registers the device for community finding and reports the result with an FME_DVCE_REG_RESULT
 * broadcast. run checks for an account with a device id and for DeviceUtil.checkCondition, then
 * calls sendRegisterRequest. That method builds a CFDvcRegVO from the account, preferences, device
 * facts and a copy of the offline policy, and posts it with proxy auth headers to the find/on
 * endpoint. Once the request is built, its results and errors go to handleRegisterResponse. On
 * success that method stores the response as register info, turns community finding on and starts
 * the offline service; on failure it turns finding off.
 */
package app.lba;

import app.receiver.DispatchRunnable;
import app.receiver.TagGeofenceController;
import task.TaskBase;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.vo.PolicyVO;
import com.samsung.android.fmm.operation.vo.CFDvcRegVO;
import com.samsung.android.fmm.operation.wearable.common.CFDeviceRegisterResponseVO;

import account.AccountUtil;

import activation.NmsAuthManager;

import app.dm.DomainUtil;
import app.json.JsonMapper;
import app.tag.TagHandler;

import location.LocationProvider;

import org.json.JSONObject;

/**
 * Task that registers the device for offline finding on the server and
 * reports the outcome via a broadcast.
 */
public final class DeviceRegisterTask extends TaskBase {

    public final DebugLogger log = new DebugLogger("CFDeviceRegisterTask");
    public final Context context;
    public final AccountVO account;
    public final TagHandler keyStore;
    public final TagGeofenceController httpClient;
    public final String deviceId;
    public final PolicyVO policy;
    /**
     * Records which caller started the request; only type 1, the value run passes, makes a failure
     * post dispatch code 26 and report resultCode 6.
     */
    public int requestType = 1;

    public DeviceRegisterTask(Context context, AccountVO account, TagHandler keyStore, String deviceId) {
        this.context = context;
        this.account = account;
        this.keyStore = keyStore;
        this.httpClient = new TagGeofenceController(context);
        this.deviceId = deviceId;
        this.policy = OfflinePolicyManager.getInstance().getPolicy(context);
    }

    /**
     * Without an account the device id falls back to the ACC_DVCE_ID preference; run still refuses
     * to register when account is null, so the fallback only matters to direct callers of
     * sendRegisterRequest.
     */
    public DeviceRegisterTask(Context context, AccountVO account, TagHandler keyStore) {
        this.context = context;
        this.account = account;
        this.keyStore = keyStore;
        this.httpClient = new TagGeofenceController(context);
        this.deviceId = account == null
                ? PrefUtil.getStringValue(context, "ACC_DVCE_ID", false)
                : account.getDeviceId();
        this.policy = OfflinePolicyManager.getInstance().getPolicy(context);
    }

    /**
     * success is true when the server answered 200 or 204. The method then validates and persists
     * that response, and if the config is invalid or any step throws, it switches to the failure
     * path by calling itself with false. Either way, exactly one result broadcast is sent per
     * outer call.
     */
    public final void handleRegisterResponse(JSONObject response, boolean success) {
        Context ctx = this.context;
        CFDeviceRegisterResponseVO vo = null;
        int resultCode = 0;

        if (success) {
            try {
                vo = (CFDeviceRegisterResponseVO) new JsonMapper()
                        .fromJson(CFDeviceRegisterResponseVO.class, response.toString());
                // A null privateIdConfig throws here and lands in the catch, so it fails the same
                // way as an invalid one.
                if (!vo.getPrivateIdConfig().isValid()) {
                    log.error("PrivateIdConfig is invalid : " + vo.getPrivateIdConfig());
                    handleRegisterResponse(response, false);
                    return;
                }
                // The raw response string, responseCode included, becomes the stored register info
                // that ConfigCheckTask later reads and updates under key 7.
                FmmDeviceInfo.getInstance().saveFlag(ctx, true);
                FmmDeviceInfo fmmInfo = FmmDeviceInfo.getInstance();
                String payload = response.toString();
                synchronized (fmmInfo) {
                    fmmInfo.saveValue(7, ctx, payload);
                }
                FmmSettingUtil.setCommunityFinding(ctx, true);
                // The init intent names this app's package and the service class explicitly, so it
                // starts that one service.
                Intent startIntent = new Intent("com.samsung.android.fme.OFFLINE_SERVICE_INIT_ACTION");
                startIntent.setClassName(ctx.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioService");
                ctx.startService(startIntent);
                DeviceUtil.notifyRegistered(ctx);
                // fall through to broadcast success
            } catch (Exception e) {
                log.exception(e);
                handleRegisterResponse(response, false);
                return;
            }
        }

        if (!success) {
            log.debug("Offline register request type : " + this.requestType);
            // Only type 1 requests post dispatch code 26 to the main thread and report resultCode
            // 6; other types fail with resultCode 0.
            if (this.requestType == 1) {
                new Handler(Looper.getMainLooper()).post(new DispatchRunnable(26, this));
                resultCode = 6;
            }
            FmmSettingUtil.setCommunityFinding(ctx, false);
        } else {
            FmmSettingUtil.setCommunityFinding(ctx, true);
        }

        // The broadcast is limited to this package; privateIdConfig is attached only on the
        // success path, because the recursive failure call starts with its own null vo.
        Intent result = new Intent("com.samsung.android.fme.FME_DVCE_REG_RESULT");
        result.putExtra("result", success);
        result.putExtra("resultCode", resultCode);
        result.setPackage(ctx.getPackageName());
        if (vo != null) {
            result.putExtra("privateIdConfig", vo.getPrivateIdConfig());
        }
        ctx.sendBroadcast(result);
    }

    /**
     * The type is stored first so that every failure route through handleRegisterResponse sees it.
     */
    public final void sendRegisterRequest(int type) {
        this.requestType = type;
        CFDvcRegVO request = new CFDvcRegVO();

        TagHandler kpm = this.keyStore;
        String secret = kpm.generateRandomToken();
        AccountVO acc = this.account;
        Context ctx = this.context;

        // When the account is missing, has no user id, or the device id is empty, both ids come
        // from the ACC_USER_ID and ACC_DVCE_ID preferences; otherwise the task's device id and the
        // account's user id are sent.
        if (acc == null || TextUtils.isEmpty(acc.getUserId()) || TextUtils.isEmpty(this.deviceId)) {
            request.setUserId(PrefUtil.getString(ctx, "ACC_USER_ID"));
            String pd = PrefUtil.getString(ctx, "ACC_DVCE_ID");
            kpm.logPlainDid(pd);
            request.setDeviceId(pd);
        } else {
            kpm.logPlainDid(this.deviceId);
            request.setDeviceId(this.deviceId);
            request.setUserId(TextUtils.isEmpty(acc.getUserId())
                    ? PrefUtil.getString(ctx, "ACC_USER_ID")
                    : acc.getUserId());
        }
        request.setSecretKey(secret);
        // The E2E flag is Y only when the stored setting is exactly 1, which OfflineRegisterTask
        // sets through notifyRegResult; any other value sends N.
        request.setE2eFlag(FmmSettingUtil.getElveVioE2e(ctx) == 1 ? "Y" : "N");
        request.setDeviceType(DeviceUtil.isTablet() ? "tablet" : "mobile");
        request.setRegion(AccountUtil.getIsoCountryCode(ctx));
        request.setClientVersion(DeviceUtil.getAppVersion(ctx, "com.samsung.android.fmm"));
        request.setSdkVersion(String.valueOf(Build.VERSION.SDK_INT));
        request.setIsUpdate(String.valueOf(false));
        request.setModelName(SemFloatingFeature.getInstance()
                .getString("SEC_FLOATING_FEATURE_SETTINGS_CONFIG_BRAND_NAME"));

        // Only version and findNode are copied from the policy, and an empty version is sent as
        // "0".
        PolicyVO policyCopy = new PolicyVO();
        PolicyVO current = this.policy;
        policyCopy.setVersion(TextUtils.isEmpty(current.getVersion()) ? "0" : current.getVersion());
        policyCopy.setFindNode(current.getFindNode());
        request.setPolicy(policyCopy);

        try {
            // When the resolved device id equals this fixed constant, the account's own device id
            // is sent instead.
            if (TextUtils.equals("ZDQxZDhjZDk4ZjAwYjIwNGU5ODAwOTk4ZWNmODQyN2U=", request.getDeviceId())) {
                log.debug("Invalid device id : " + DeviceUtil.toLogString(acc.getDeviceId()));
                request.setDeviceId(acc.getDeviceId());
            }

            JsonMapper mapper = new JsonMapper();
            JSONObject body = new JSONObject(mapper.toJson(request));

            int region = AccountUtil.getKmsDomainRegion(ctx);
            String domain = FmeCommonUtils.ensureHttpsPrefix(DomainUtil.getNmsDomain(2000, region));
            // An empty domain leaves no endpoint to post to, so it is reported as a failed
            // registration.
            if (TextUtils.isEmpty(domain)) {
                log.error("Unknown url");
                handleRegisterResponse(new JSONObject(), false);
                return;
            }

            // The current location, together with the region and a freshly read policy, goes into
            // the proxy auth headers rather than the body.
            Location location = new LocationProvider(1).getLocation(ctx);
            String endpoint = domain + "/fmm/v2/kms/of/node/find/on";
            JSONObject response = this.httpClient.sendRestRequestWithParams(endpoint, body,
                    NmsAuthManager.create(ctx).buildProxyHeaders(ctx, region,
                            OfflinePolicyManager.getInstance().getPolicy(ctx), location));

            if (response == null) {
                handleRegisterResponse(new JSONObject(), false);
                return;
            }

            int httpStatus = response.getInt("responseCode");
            // A 204 also takes the success path; handleRegisterResponse then parses the response
            // object, so a response without a valid privateIdConfig still ends as a failure.
            if (httpStatus != 200 && httpStatus != 204) {
                log.error("request Failed : " + httpStatus);
                // The registered flag is cleared on a server rejection, the counterpart of the
                // true value the success path saves.
                FmmDeviceInfo.getInstance().saveFlag(ctx, false);
                handleRegisterResponse(new JSONObject(), false);
            } else {
                handleRegisterResponse(response, true);
            }
        } catch (Exception e) {
            // Any thrown error, such as a JSON or network error, is reported as a failure with an
            // empty response.
            log.exception(e);
            handleRegisterResponse(new JSONObject(), false);
        }
    }

    @Override
    public void run() {
        boolean ok = false;
        Context ctx = this.context;
        // A missing account or device id broadcasts a failure with no resultCode and leaves the
        // community finding setting unchanged, unlike the failure paths that go through
        // handleRegisterResponse.
        if (this.account == null || TextUtils.isEmpty(this.account.getDeviceId())) {
            log.error("accountInfo is null.");
            Intent result = new Intent("com.samsung.android.fme.FME_DVCE_REG_RESULT");
            result.putExtra("result", false);
            result.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(result);
        } else {
            // A failed condition goes through handleRegisterResponse while requestType is still
            // its initial 1, so it posts dispatch code 26 and reports code 6.
            ok = DeviceUtil.checkCondition(ctx);
            if (!ok) {
                handleRegisterResponse(new JSONObject(), false);
            }
        }
        if (!ok) {
            log.warning("checkCondition was failed.");
            return;
        }
        sendRegisterRequest(1);
    }
}
