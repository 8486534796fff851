/*
 * Registers a wearable's E2E key pair with the key server and, on success, fills the caller's
 * FmmConfigVO with the privacy settings the server returns. applyOfflineConfig builds the request
 * through buildDeviceRegVo and serializes it with a lenient JsonMapper. It then resolves the key
 * server URL for the account's region and posts the request with proxy headers built from the
 * offline policy and the current location. A 200 or 204 reply is parsed with the same mapper into
 * a secret key, IV, pool size and an optional policy, and the method returns true. Every other
 * path returns false.
 */
package app.fmm.wearable;

import app.json.JsonBuilder;
import app.json.JsonMapper;
import app.receiver.TagGeofenceController;
import app.tag.TagHandler;
import account.AccountUtil;
import app.dm.DomainUtil;
import activation.NmsAuthManager;
import location.LocationProvider;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.CFKeyPairForRequest;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.common.vo.FmmConfigVO;
import com.samsung.android.fmm.common.vo.LostModeVO;
import com.samsung.android.fmm.operation.vo.CFDvcRegVO;
import com.samsung.android.fmm.operation.wearable.common.CFDeviceRegisterResponseVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import org.json.JSONObject;

public final class WearableDeviceRegisterKeyTask extends WearableOfflineSettingTask {

    public final DebugLogger logger = new DebugLogger("CFWearableDeviceRegisterKeyTask");
    /**
     * Key material sent in the registration request: private key, public key and IV.
     */
    public final CFKeyPairForRequest keyPair;
    /**
     * Used here only to log the serial number through logPlainDid before the request is built.
     */
    public final TagHandler keyStore;

    public WearableDeviceRegisterKeyTask(Context context, AccountVO account, WearableBase wearable, TagHandler keyStore, CFKeyPairForRequest keyPair) {
        // Fixes the result action and passes E2E as the config type, which both methods compare
        // against when they set the e2e flag.
        super(context, account, wearable, "com.samsung.android.fme.DVCE_REG_KEYPAIR_RESULT", FmmConfigType.E2E);
        this.keyPair = keyPair;
        this.keyStore = keyStore;
    }

    @Override
    public final boolean applyOfflineConfig(String sn, FmmConfigVO fmmVO) {
        AccountVO accountVO = this.account;
        DebugLogger logger2 = logger;
        Context context2 = context;
        try {
            // A null or empty serial number fails at once, before anything is logged or sent.
            if (TextUtils.isEmpty(sn)) {
                return false;
            }

            keyStore.logPlainDid(sn);
            CFDvcRegVO request = buildDeviceRegVo(sn);
            JsonBuilder builder = new JsonBuilder();
            // The lenient mapper is kept and reused below to parse the server reply.
            builder.lenient = true;
            JsonMapper mapper = builder.build();
            JSONObject requestBody = new JSONObject(mapper.toJson(request));
            // Only the number of top-level keys is logged, not the request contents.
            logger2.debug("regInfo : " + requestBody.length());
            int region = AccountUtil.getKmsDomainRegion(context2);
            String openUrl = DomainUtil.getNmsDomain(2000, region);
            openUrl = FmeCommonUtils.ensureHttpsPrefix(openUrl);
            // Checked after the https prefix is applied; an empty result aborts with false and no
            // request is sent.
            if (TextUtils.isEmpty(openUrl)) {
                logger2.error("Unknown url");
                return false;
            }

            LocationProvider locationProvider = new LocationProvider(false);
            Location loc = locationProvider.getLocation(context2);
            // Posts to the e2ee key endpoint; the current location feeds the proxy headers along
            // with the region and the offline policy.
            JSONObject res = new TagGeofenceController(context2)
                    .sendRestRequestWithParams(openUrl + "/fmm/v2/kms/of/node/e2ee/key",
                            requestBody, new NmsAuthManager(context2, 10).buildProxyHeaders(context2, region, OfflinePolicyManager.getInstance().getPolicy(context2), loc));

            if (res != null) {
                final int responseCode = res.getInt("responseCode");
                // Both 200 and 204 count as success; any other code, or a null reply, falls
                // through to false.
                if (responseCode == 200 || responseCode == 204) {

                    CFDeviceRegisterResponseVO response = mapper
                            .fromJson(CFDeviceRegisterResponseVO.class, res.toString());
                    fmmVO.setSn(sn);
                    fmmVO.setE2e(configType == FmmConfigType.E2E ? "Y" : "N");
                    fmmVO.setFindingSupport("Y");
                    // Secret key, IV and pool size all come from the reply's privateIdConfig; an
                    // exception thrown here is caught below and the method returns false.
                    fmmVO.setSecretKey(response.getPrivateIdConfig().getSecretKey());
                    fmmVO.setIv(response.getPrivateIdConfig().getIv());
                    fmmVO.setMaxN(response.getPrivateIdConfig().getPrivacyIdPoolSize());
                    // Region is the same KMS domain region that was used to pick the URL.
                    fmmVO.setRegion(AccountUtil.getKmsDomainRegion(context2));

                    // The token pairs the account's user id with the device id that
                    // getSafeDeviceId derives from the account's device id.
                    fmmVO.setFmmToken(this.wearable.makeFmmToken(accountVO.getUserId(), fmmVO.getSafeDeviceId(accountVO.getDeviceId())));
                    if( this.wearable.isLostModeSupport() ){
                        // Devices that support lost mode start with lost mode off (N) and the
                        // other fields empty.
                        fmmVO.setLostMode(new LostModeVO("N", "", "", ""));
                    }

                    //add overwrite policy
                    if (response.getPolicy() != null && response.getPolicy().isValid()) {
                        // A valid server policy replaces the current one as a wearable copy whose
                        // lost mode interval is then set to 300000; without such a policy, fmmVO
                        // keeps the policy it already had.
                        fmmVO.setPolicy(response.getPolicy().copyForWearable());
                        if (fmmVO.getPolicy() != null)
                            fmmVO.getPolicy().setLostModeInterval(300000);
                    }

                    logger2.info("new privacyConfig : " + fmmVO.toString());
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception in the request or in parsing is logged, and the method returns false.
            logger2.error(e);
        }
        return false;
    }

    /**
     * Builds the key registration request. The user id comes from the account, or from the
     * ACC_USER_ID preference when the account is null or its id is empty. It adds the fixed device
     * type wearable, the app and SDK versions, the brand name floating feature as the model name,
     * and the stored key pair.
     */
    public final CFDvcRegVO buildDeviceRegVo(String sn) {
        CFDvcRegVO params = new CFDvcRegVO();

        Context context = this.context;
        AccountVO accountVO = this.account;

        String did = "";
        if (accountVO != null && !TextUtils.isEmpty(accountVO.getUserId())) {
            did = accountVO.getUserId();
        } else {
            did = PrefUtil.getString(context, "ACC_USER_ID");
        }
        params.setUserId(did);

        params.setE2eFlag(configType == FmmConfigType.E2E ? "Y" : "N");

        params.setDeviceId(sn);
        params.setDeviceType("wearable");
        params.setClientVersion(DeviceUtil.getAppVersion(context, "com.samsung.android.fmm"));
        params.setSdkVersion(String.valueOf(Build.VERSION.SDK_INT));
        // isUpdate is always the string false for this request.
        params.setIsUpdate(String.valueOf(false));
        params.setModelName(SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_SETTINGS_CONFIG_BRAND_NAME"));

        CFKeyPairForRequest keyPair2 = this.keyPair;
        params.setPrivateKey(keyPair2.getPrivateKey());
        params.setPublicKey(keyPair2.getPublicKey());
        params.setIv(keyPair2.getIv());

        return params;
    }
}
