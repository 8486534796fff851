/*
 * One task class covers four wearable config updates, selected by taskType: rebuilding the FMM
 * token, applying a lost mode setting, resetting the config, and checking with the key server that
 * the user has an E2E key pair. The first three only edit the caller's FmmConfigVO locally and
 * return true. The check posts to the e2ee/on endpoint and sets e2e to Y only when the server
 * reports a key pair. getOperation and getExtra choose the operation and extra strings for the
 * first two types from the wearable's type and lost mode support, and defer to the base class for
 * the others.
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
import android.text.TextUtils;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.WearableDeviceUtil;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.common.vo.FmmConfigVO;
import com.samsung.android.fmm.common.vo.LostModeVO;
import com.samsung.android.fmm.operation.vo.CFKeyUserCheckVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import org.json.JSONObject;

public final class WearableUserKeyCheckTask extends WearableOfflineSettingTask {

    //-- Operation
    static final String OPERATION_SET_LOST_MODE = "SET_LOST_MODE";
    static final String OPERATION_SET_FMM_TOKEN = "SET_FMM_TOKEN";
    static final String OPERATION_SET_DEVICE_INFO = "SET_DEVICE_INFO";

    /**
     * Extra used when no special operation is signalled.
     */
    static final String EXTRA_NORMAL = "NORMAL";

    // 0: fmm token, 1: lost mode, 2: reset config, otherwise: E2EE key pair check
    public final int taskType;

    // created for every task type
    public DebugLogger logger = new DebugLogger("CFWearableUserKeyCheckTask");

    /**
     * Key pair check task: taskType 3 falls into the default branch of applyOfflineConfig, with
     * the key pair result action and the E2E type.
     */
    public WearableUserKeyCheckTask(Context context, AccountVO account, WearableBase wearable) {
        super(context, account, wearable, "com.samsung.android.fme.DVCE_REG_KEYPAIR_RESULT", FmmConfigType.E2E);
        taskType = 3;
        logger = new DebugLogger("CFWearableUserKeyCheckTask");
    }

    /**
     * Generic constructor in which taskType picks the branch of applyOfflineConfig.
     */
    public WearableUserKeyCheckTask(Context context, AccountVO account, WearableBase wearable,
                                    String extra, FmmConfigType configType,
                                    int taskType) {
        super(context, account, wearable, extra, configType);
        this.taskType = taskType;
    }

    /**
     * Lost mode task: taskType 1 applies the lost mode info that is handed to the base class.
     */
    public WearableUserKeyCheckTask(Context context, AccountVO account, WearableBase wearable,
                             FmmConfigType configType, LostModeVO lostModeInfo) {
        super(context, account, wearable, configType, lostModeInfo);
        taskType = 1;
    }

    @Override
    public String getOperation() {
        switch (taskType) {
            case 0:
                // A token update sends SET_FMM_TOKEN only when lost mode is supported and the type
                // contains wearable or hearable; a buds device, for example, gets SET_DEVICE_INFO.
                return wearable.isLostModeSupport() && (wearable.getType().contains("wearable") || wearable.getType().contains("hearable")) ? OPERATION_SET_FMM_TOKEN : OPERATION_SET_DEVICE_INFO;
            case 1:
                // buds devices, and devices without lost mode support, get SET_DEVICE_INFO instead
                // of SET_LOST_MODE.
                return !wearable.getType().equals("buds") && wearable.isLostModeSupport() ? OPERATION_SET_LOST_MODE : OPERATION_SET_DEVICE_INFO;
            default:
                return super.getOperation();
        }
    }

    @Override
    public String getExtra() {
        switch (taskType) {
            case 0:
                // For token updates, the extra depends only on lost mode support, not on the type.
                return wearable.isLostModeSupport() ? OPERATION_SET_FMM_TOKEN : EXTRA_NORMAL;
            case 1:
                // buds carry SET_LOST_MODE in the extra instead, so a buds lost mode task yields
                // the operation SET_DEVICE_INFO with the extra SET_LOST_MODE.
                return wearable.getType().equals("buds") ? OPERATION_SET_LOST_MODE : EXTRA_NORMAL;
            default:
                return super.getExtra();
        }
    }

    /**
     * Asks the key server whether the user already holds an E2E key pair for this device; on
     * success, only the e2e flag of fmmVO changes.
     */
    private boolean checkUserKeyPair(String sn, FmmConfigVO fmmVO) {
        try {
            CFKeyUserCheckVO params = buildUserKeyCheckVo(sn);

            JsonBuilder builder = new JsonBuilder();
            builder.lenient = true;
            JsonMapper mapper = builder.build();
            JSONObject req = new JSONObject(mapper.toJson(params));
            int region = AccountUtil.getKmsDomainRegion(context);
            String openUrl = DomainUtil.getNmsDomain(2000, region);
            openUrl = FmeCommonUtils.ensureHttpsPrefix(openUrl);
            if (TextUtils.isEmpty(openUrl)) {
                logger.error("Unknown url");
                return false;
            }
            LocationProvider locationProvider = new LocationProvider(false);
            Location loc = locationProvider.getLocation(context);

            JSONObject res = new TagGeofenceController(context).sendRestRequestWithParams(openUrl + "/fmm/v2/kms/of/node/e2ee/on",
                    req, new NmsAuthManager(context, 10).buildProxyHeaders(context, region, OfflinePolicyManager.getInstance().getPolicy(context), loc));
            if (res != null) {
                int code = res.getInt("responseCode");

                // Success needs code 200 (204 is not accepted here) and a keyPair value of Y;
                // anything else is logged and returns false.
                if (code == 200 && res.toString().contains("keyPair") && res.getString("keyPair").equals("Y")) {
                    fmmVO.setE2e("Y");
                    return true;
                } else {
                    logger.error("Can't set E2E without user key pair with this API.");
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return false;
    }

    @Override
    public final boolean applyOfflineConfig(String sn, FmmConfigVO fmmVO) {
        String masked;

        switch (taskType) {
            case 0:
                // Keeps the user part of the existing token and logs only its first four
                // characters: a prefix of abcdefgh logs abcd, while a prefix of four or fewer
                // characters is logged whole.
                masked = WearableDeviceUtil.getTokenPrefix(fmmVO.getFmmToken());
                logger.debug("old user : " + ((TextUtils.isEmpty(masked) || masked.length() <= 4) ? masked : masked.substring(0, 4)));
                // With lost mode support and no prior token prefix, the account user id is used
                // instead and lost mode is set off; without lost mode support, an empty prefix is
                // passed on as it is.
                if (this.wearable.isLostModeSupport() && TextUtils.isEmpty(masked)) {
                    masked = this.account.getUserId();
                    fmmVO.setLostMode(new LostModeVO("N", "", "", ""));
                }
                // The device part of the new token is the literal NONE.
                fmmVO.setFmmToken(this.wearable.makeFmmToken(masked, "NONE"));
                logger.debug("execute fmmConfig:  " + fmmVO);
                return true;
            case 1:
                String before = "execute before: " + fmmVO.toString();
                logger.info(before);
                // Replaces the lost mode with a clone of the task's lostModeInfo.
                fmmVO.setLostMode(this.lostModeInfo.clone());
                logger.debug("execute after:  " + fmmVO);
                return true;
            case 2:
                masked = WearableDeviceUtil.getTokenPrefix(fmmVO.getFmmToken());
                logger.debug("old user : " + ((TextUtils.isEmpty(masked) || masked.length() <= 4) ? masked : masked.substring(0, 4)));
                // Reset wipes the config, then a fresh token is built from the account's user id
                // and safe device id; no server call is made.
                fmmVO.reset();
                String deviceId = fmmVO.getSafeDeviceId(this.account.getDeviceId());
                fmmVO.setFmmToken(this.wearable.makeFmmToken(this.account.getUserId(), deviceId));
                // ONLINE configs mark finding as unsupported after the reset.
                if (configType == FmmConfigType.ONLINE)
                     fmmVO.setFindingSupport("N");
                if( this.wearable.isLostModeSupport() ){
                    fmmVO.setLostMode(new LostModeVO("N", "", "", ""));
                }
                logger.debug("execute fmmConfig:  " + fmmVO);
                return true;
            default:
                // Any other taskType, such as the 3 set by the first constructor, runs the server
                // check.
                return checkUserKeyPair(sn, fmmVO);
        }
    }

    /**
     * Builds the check request from the serial, a user id taken from the account or else from the
     * ACC_USER_ID preference, and an e2e flag that is always Y.
     */
    public CFKeyUserCheckVO buildUserKeyCheckVo(String sn) {
        CFKeyUserCheckVO params = new CFKeyUserCheckVO();

        // The serial is logged through the key manager obtained from TagHandler, because this
        // class holds no key store of its own.
        TagHandler.getCFKeyManager(context).logPlainDid(sn);
        params.setDeviceId(sn);

        String did = "";
        if (this.account != null && !TextUtils.isEmpty(this.account.getUserId())) {
            did = this.account.getUserId();
        } else {
            did = PrefUtil.getString(context, "ACC_USER_ID", false);
        }

        params.setUserId(did);

        params.setE2eFlag("Y");

        return params;
    }
}
