/*
 * Turns off finding for a wearable on the key server and clears the caller's FmmConfigVO on
 * success. applyOfflineConfig builds a JSON body by hand with the serial, the user id and the
 * target type. It posts the body to the find/off endpoint with the usual region, policy and
 * location headers. On a 200 or 204 reply it resets the config, keeping only the serial and a
 * fresh token. It returns false for an empty serial, a missing URL, a null or failing reply, a
 * null account or any exception.
 */
package app.fmm.wearable;

import app.receiver.TagGeofenceController;
import app.tag.TagHandler;
import account.AccountUtil;
import app.dm.DomainUtil;
import activation.NmsAuthManager;
import location.LocationProvider;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.common.vo.FmmConfigVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import org.json.JSONObject;

public final class WearableDeviceUnregisterTask extends WearableOfflineSettingTask {
    public final DebugLogger logger = new DebugLogger("CFWearableDeviceUnregisterTask");

    public final TagHandler keyStore;

    public WearableDeviceUnregisterTask(Context context, AccountVO account, TagHandler keyStore, WearableBase wearable) {
        // The EMPTY config type is what applyOfflineConfig sends as the target and compares
        // against ONLINE.
        super(context, account, wearable, "com.samsung.android.fme.FME_DVCE_UNREG_RESULT", FmmConfigType.EMPTY);

        this.keyStore = keyStore;
    }

    @Override
    public final boolean applyOfflineConfig(String sn, FmmConfigVO fmmVO) {
        DebugLogger logger2 = this.logger;
        FmmConfigType fmmConfigType = this.configType;
        Context context = this.context;
        try {
            if (TextUtils.isEmpty(sn)) {
                return false;
            }

            keyStore.logPlainDid(sn);
            JSONObject requestBody = new JSONObject();
            requestBody.put("deviceId", sn);
            AccountVO accountVO = this.account;
            // Without an account, the request still goes out with an empty userId.
            requestBody.put("userId", accountVO != null ? accountVO.getUserId() : "");
            // target is the string returned by the config type's type().
            requestBody.put("target", fmmConfigType.type());

            int region = AccountUtil.getKmsDomainRegion(context);
            String openUrl = DomainUtil.getNmsDomain(2000, region);
            openUrl = FmeCommonUtils.ensureHttpsPrefix(openUrl);
            if (TextUtils.isEmpty(openUrl)) {
                logger2.error("Unknown url");
                return false;
            }

            LocationProvider locationProvider = new LocationProvider(false);
            Location loc = locationProvider.getLocation(context);
            JSONObject body = new TagGeofenceController(context).sendRestRequestWithParams(openUrl + "/fmm/v2/kms/of/node/find/off",
                    requestBody, new NmsAuthManager(context, 10).buildProxyHeaders(context, region, OfflinePolicyManager.getInstance().getPolicy(context), loc));

            if (body != null) {
                final int responseCode = body.getInt("responseCode");
                if (responseCode != 200 && responseCode != 204) {
                    return false;
                }

                // The account is checked only after a successful reply, so a null account leaves
                // fmmVO untouched and returns false.
                if (accountVO == null) {
                    logger2.error("No account for token");
                    return false;
                }
                // reset clears the config and the policy is dropped explicitly; the serial is then
                // restored so the cleared config still names the device.
                fmmVO.reset();
                fmmVO.setPolicy(null);
                fmmVO.setSn(sn);

                fmmVO.setFmmToken(wearable.makeFmmToken(accountVO.getUserId(), fmmVO.getSafeDeviceId(accountVO.getDeviceId())));

                // For ONLINE, finding support is marked N explicitly.
                if (fmmConfigType == FmmConfigType.ONLINE)
                    fmmVO.setFindingSupport("N");

                return true;
            }
            // A null reply is treated as failure.
            return false;
        } catch (Exception e) {
            logger2.error(e);
            return false;
        }
    }
}
