/*
 * Turns on finding for a wearable: it registers the device with the key server and copies the
 * privacy settings from the reply into the caller's FmmConfigVO. applyOfflineConfig builds the
 * request through buildDeviceRegVo, using the wearable's own type, and posts it with proxy headers
 * based on region and location. On a 200 or 204 reply with a non-empty secret key, it fills in the
 * serial, flags, keys, region, token, lost mode and policy. When the reply carries no valid
 * policy, a wearable copy of the local offline policy is used instead, and in both cases the lost
 * mode interval is set to 300000. Any failure or exception yields false.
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

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.common.vo.FmmConfigVO;
import com.samsung.android.fmm.common.vo.LostModeVO;
import com.samsung.android.fmm.operation.vo.CFDvcRegVO;
import com.samsung.android.fmm.operation.wearable.common.CFDeviceRegisterResponseVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import org.json.JSONObject;

public final class WearableDeviceRegisterTask extends WearableOfflineSettingTask {

    public final DebugLogger logger = new DebugLogger("CFWearableDeviceRegisterTask");

    /**
     * Used only to log the serial number before the request is built.
     */
    public final TagHandler keyStore;


    public WearableDeviceRegisterTask(Context context, AccountVO account, TagHandler keyStore, WearableBase wearable, FmmConfigType configType) {
        // This constructor reports under the registration result action and uses the caller's
        // config type.
        super(context, account, wearable, "com.samsung.android.fme.FME_DVCE_REG_RESULT", configType);

        this.keyStore = keyStore;
        this.wearable = wearable;
    }

    // the int argument only selects the unregister key pair result action
    public WearableDeviceRegisterTask(Context context, AccountVO account, TagHandler keyStore, WearableBase wearable, FmmConfigType configType, int variant) {
        super(context, account, wearable, "com.samsung.android.fme.DVCE_UNREG_KEYPAIR_RESULT", configType);

        this.keyStore = keyStore;
        this.wearable = wearable;
    }

    @Override
    public final boolean applyOfflineConfig(String sn, FmmConfigVO fmmVO) {
        AccountVO accountVO = this.account;
        DebugLogger logger2 = logger;
        Context context2 = context;
        try {
            logger2.debug("registerDevice to key server ");

            // A null or empty serial returns false before any logging or network call.
            if (TextUtils.isEmpty(sn)) {
                return false;
            }

            keyStore.logPlainDid(sn);
            // The device type comes from the wearable rather than from a fixed value.
            CFDvcRegVO request = buildDeviceRegVo(sn, this.wearable.getType());
            JsonBuilder builder = new JsonBuilder();
            builder.lenient = true;
            // Only the request uses the lenient mapper; the reply is parsed below with a default
            // JsonMapper.
            JSONObject requestBody = new JSONObject(builder.build().toJson(request));
            int region = AccountUtil.getKmsDomainRegion(context2);
            String openUrl = DomainUtil.getNmsDomain(2000, region);
            openUrl = FmeCommonUtils.ensureHttpsPrefix(openUrl);
            // An empty URL after the https prefix is applied aborts with false.
            if (TextUtils.isEmpty(openUrl)) {
                logger2.error("Unknown url");
                return false;
            }

            LocationProvider locationProvider = new LocationProvider(false);
            Location loc = locationProvider.getLocation(context2);

            // Posts to the find/on endpoint with headers built from the region, the offline policy
            // and the current location.
            JSONObject res = new TagGeofenceController(context2)
                    .sendRestRequestWithParams(openUrl + "/fmm/v2/kms/of/node/find/on",
                            requestBody, new NmsAuthManager(context2, 10).buildProxyHeaders(context2, region, OfflinePolicyManager.getInstance().getPolicy(context2), loc));

            if (res != null) {
                final int responseCode = res.getInt("responseCode");
                // 200 and 204 are the only success codes; a null reply or any other code returns
                // false.
                if (responseCode == 200 || responseCode == 204) {
                    CFDeviceRegisterResponseVO response = new JsonMapper().fromJson(CFDeviceRegisterResponseVO.class,
                            res.toString());

                    // A reply without a secret key is rejected before fmmVO is touched, so the
                    // config stays as it was.
                    if (TextUtils.isEmpty(response.getPrivateIdConfig().getSecretKey())) return false;

                    fmmVO.setSn(sn);
                    // The e2e flag mirrors configType: Y for E2E, N for every other type.
                    fmmVO.setE2e(configType == FmmConfigType.E2E ? "Y" : "N");
                    fmmVO.setFindingSupport("Y");
                    fmmVO.setSecretKey(response.getPrivateIdConfig().getSecretKey());
                    fmmVO.setIv(response.getPrivateIdConfig().getIv());
                    fmmVO.setMaxN(response.getPrivateIdConfig().getPrivacyIdPoolSize());
                    fmmVO.setRegion(AccountUtil.getKmsDomainRegion(context2));

                    // The token is built from the account user id and the safe device id derived
                    // from the account's device id.
                    fmmVO.setFmmToken(this.wearable.makeFmmToken(accountVO.getUserId(), fmmVO.getSafeDeviceId(accountVO.getDeviceId())));
                    if (this.wearable.isLostModeSupport()) {
                        fmmVO.setLostMode(new LostModeVO("N", "", "", ""));
                    }

                     //add overwrite policy
                    if (response.getPolicy() != null && response.getPolicy().isValid()) {
                        // A valid server policy takes priority; otherwise a wearable copy of the
                        // local offline policy is used.
                        fmmVO.setPolicy(response.getPolicy().copyForWearable());
                    } else {
                        fmmVO.setPolicy(OfflinePolicyManager.getInstance().getPolicy(context2).copyForWearable());
                    }

                        // The interval override applies to whichever policy was chosen, unlike the
                        // key pair task, where it follows only a server policy.
                        if (fmmVO.getPolicy() != null)
                            fmmVO.getPolicy().setLostModeInterval(300000);

                    logger2.debug("new privacyConfig : " + fmmVO.toString());

                    return true;
                }
            }
        } catch (Exception e) {
            // Network, JSON and mapping exceptions are logged and turned into false.
            logger2.error(e);
        }
        return false;
    }


    /**
     * Builds the find-on request. The user id comes from the account or, when that is null or
     * empty, from the ACC_USER_ID preference. It adds the serial, the e2e flag, the given device
     * type, the ISO country code as region, the app and SDK versions and the wearable's model
     * name. Unlike the key pair request, it carries no keys.
     */
    public final CFDvcRegVO buildDeviceRegVo(String sn, String type) {
        CFDvcRegVO params = new CFDvcRegVO();

        Context context = this.context;
        AccountVO accountVO = this.account;

        String did = "";
        if (accountVO != null && !TextUtils.isEmpty(accountVO.getUserId())) {
            did = accountVO.getUserId();
        } else {
            did = PrefUtil.getString(context, "ACC_USER_ID", false);
        }
        params.setUserId(did);
        params.setDeviceId(sn);
        params.setE2eFlag(configType == FmmConfigType.E2E ? "Y" : "N");
        params.setDeviceType(type);
        params.setRegion(AccountUtil.getIsoCountryCode(context));
        params.setClientVersion(DeviceUtil.getAppVersion(context, "com.samsung.android.fmm"));
        params.setSdkVersion(String.valueOf(Build.VERSION.SDK_INT));
        params.setIsUpdate(String.valueOf(false));
        params.setModelName(this.wearable.getModelName());

        return params;
    }
}
