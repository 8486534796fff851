/*
 * Registers an end-to-end key pair for offline finding and reports the outcome as a
 * DVCE_REG_KEYPAIR_RESULT broadcast. run first requires the ElveVio option. It then builds a
 * CFDvcRegVO whose key pair is derived from the pin joined with the user id, posts it with proxy
 * auth headers to the e2ee key endpoint, and on a 200 answer stores the UTC registration time.
 * notifyRegResult sets the stored E2E setting to match the result before broadcasting. The result
 * codes are 0 for success, 4 for an exception while sending, 6 for no domain, no response or a
 * non-200 answer, 7 when the request could not be built, and 8 when the option is off; code 8 is
 * sent by run directly.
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
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.CFKeyPairForRequest;
import com.samsung.android.fmm.operation.vo.CFDvcRegVO;

import account.AccountUtil;

import activation.NmsAuthManager;

import app.dm.DomainUtil;
import app.json.JsonBuilder;
import app.json.JsonMapper;
import app.tag.TagHandler;

import location.LocationProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Task that registers the device for offline finding on the server (E2E key
 * exchange) and reports the outcome via a broadcast.
 */
public final class OfflineRegisterTask extends TaskBase {

    public DebugLogger log;
    public Context context;
    public AccountVO accountInfo;
    public TagHandler keyManager;
    public TagGeofenceController httpClient;
    /**
     * pin is joined with the user id to derive the key pair, while did is sent as the device id.
     */
    public String pin;
    public String deviceType;
    public String did;

    public OfflineRegisterTask(Context context, AccountVO accountInfo, TagHandler keyManager, TagGeofenceController httpClient,
            String pin, String deviceType, String did) {
        this.log = new DebugLogger("CFOfflineRegisterTask");
        this.context = context;
        this.accountInfo = accountInfo;
        this.keyManager = keyManager;
        this.httpClient = httpClient;
        this.pin = pin;
        this.deviceType = deviceType;
        this.did = did;
    }

    /**
     * A failure also posts dispatch code 25 to the main thread. In both cases the ElveVio E2E
     * setting is set to match success before the broadcast, and DeviceRegisterTask reads that
     * setting for its e2eFlag.
     */
    public final void notifyRegResult(int offlineResult, boolean success) {
        this.log.debug("handleRegResult : " + success);
        if (!success) {
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(25, this));
        }
        Context ctx = this.context;
        FmmSettingUtil.setElveVioE2e(ctx, success);
        Intent result = new Intent("com.samsung.android.fme.DVCE_REG_KEYPAIR_RESULT");
        result.putExtra("result", success);
        result.putExtra("resultCode", offlineResult);
        result.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(result);
    }

    @Override
    public void run() {
        Context ctx = this.context;
        // With the option off nothing is generated or sent, and the E2E setting keeps its previous
        // value because notifyRegResult is bypassed.
        if (!FmmSettingUtil.isElveVioEnabled(ctx)) {
            this.log.info("ElveVio option off status.");
            this.log.warning("checkCondition was failed.");
            Intent result = new Intent("com.samsung.android.fme.DVCE_REG_KEYPAIR_RESULT");
            result.putExtra("result", false);
            result.putExtra("resultCode", 8);
            result.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(result);
            return;
        }

        String pinValue = this.pin;
        TagHandler kpm = this.keyManager;
        // reg stays null unless every check passes, so an empty pin, a missing user id, missing
        // key halves or an exception in this block all lead to result code 7.
        CFDvcRegVO reg = null;
        try {
            CFDvcRegVO vo = new CFDvcRegVO();
            String secret = kpm.generateRandomToken();
            kpm.logPlainDid(this.did);
            vo.setDeviceId(this.did);
            vo.setSecretKey(secret);

            // The user id falls back to the ACC_USER_ID preference when the account is absent or
            // has no user id.
            if (this.accountInfo != null && !TextUtils.isEmpty(this.accountInfo.getUserId())) {
                vo.setUserId(this.accountInfo.getUserId());
            } else {
                vo.setUserId(PrefUtil.getString(ctx, "ACC_USER_ID"));
            }
            vo.setDeviceType(this.deviceType);
            vo.setClientVersion(DeviceUtil.getAppVersion(ctx, "com.samsung.android.fmm"));
            vo.setSdkVersion(String.valueOf(Build.VERSION.SDK_INT));
            vo.setIsUpdate(String.valueOf(false));
            vo.setModelName(SemFloatingFeature.getInstance()
                    .getString("SEC_FLOATING_FEATURE_SETTINGS_CONFIG_BRAND_NAME"));

            if (TextUtils.isEmpty(pinValue)) {
                this.log.error("Pin is empty");
            } else if (TextUtils.isEmpty(vo.getUserId())) {
                this.log.error("User id is null");
            } else {
                // The key input is the pin followed by the user id; for example, pin 1234 and user
                // id u1 are passed as 1234u1.
                CFKeyPairForRequest keyPair = kpm.generateKeyPairRequest(pinValue + vo.getUserId());
                if (keyPair == null || TextUtils.isEmpty(keyPair.getPublicKey())
                        || TextUtils.isEmpty(keyPair.getPrivateKey())) {
                    this.log.error("Key pair is null.");
                } else {
                    String priv = keyPair.getPrivateKey();
                    // The private key carries a _v2 suffix exactly once: "abc" becomes "abc_v2",
                    // while a key already containing _v2 is sent unchanged.
                    vo.setPrivateKey(priv.contains("_v2") ? priv : priv + "_v2");
                    vo.setPublicKey(keyPair.getPublicKey());
                    vo.setIv(keyPair.getIv());
                    reg = vo;
                }
            }
        } catch (Exception e) {
            this.log.exception(e);
        }

        if (reg == null) {
            this.log.error("Request vo is null");
            notifyRegResult(7, false);
            return;
        }

        try {
            JsonBuilder builder = new JsonBuilder();
            builder.configure();
            JsonMapper mapper = builder.build();
            JSONObject body = new JSONObject(mapper.toJson(reg));
            // The body carries key material, so only its presence is logged.
            this.log.debug("regInfo created");

            int region = AccountUtil.getKmsDomainRegion(ctx);
            String domain = FmeCommonUtils.ensureHttpsPrefix(
                    DomainUtil.getNmsDomain(2000, region));
            // An empty domain is reported with the same code 6 as a server failure.
            if (TextUtils.isEmpty(domain)) {
                this.log.error("Unknown url");
                notifyRegResult(6, false);
                return;
            }

            // As in DeviceRegisterTask, the location and a freshly read policy go into the proxy
            // auth headers.
            Location location = new LocationProvider(1).getLocation(ctx);
            String endpoint = domain + "/fmm/v2/kms/of/node/e2ee/key";
            JSONObject response = this.httpClient.sendRestRequestWithParams(endpoint, body,
                    NmsAuthManager.create(ctx).buildProxyHeaders(ctx, region,
                            OfflinePolicyManager.getInstance().getPolicy(ctx), location));

            if (response == null) {
                this.log.error("request result is null");
                notifyRegResult(6, false);
                return;
            }

            int status = response.getInt("responseCode");
            // Unlike DeviceRegisterTask, a 204 is not accepted here; any answer other than 200
            // clears the registered flag and reports code 6.
            if (status != 200) {
                this.log.error("request Failed : " + status);
                FmmDeviceInfo.getInstance().saveFlag(ctx, false);
                notifyRegResult(6, false);
                return;
            }

            this.log.debug("requestSuccess : " + response);
            // The time is formatted in GMT with an English locale, so the stored E2E_REG_DATE text
            // does not depend on the device's zone or language.
            TimeZone utc = TimeZone.getTimeZone("GMT0");
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateFormat.setTimeZone(utc);
            PrefUtil.putString(ctx, "E2E_REG_DATE", dateFormat.format(new Date()));
            FmmDeviceInfo.getInstance().saveFlag(ctx, true);
            notifyRegResult(0, true);
        } catch (Exception e) {
            // Errors after the request is built, such as JSON or network failures, report code 4.
            this.log.exception(e);
            notifyRegResult(4, false);
        }
    }
}
