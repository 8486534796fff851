/*
 * Handles the server's reply to the MG push registration request sent by MgRegistrar.registerPush.
 * On success it parses the response and marks the MgVO as registered. It then persists the record
 * and target URLs through the owner, lets the owner finish its verification pass, and clears the
 * registered push type's bit in the PushManager's packageReplacedFlags. A failed reply changes
 * nothing.
 */
package app.push;

import app.fmm.ui.TaggedDelegate;
import app.policy.PolicyClientBase;

import app.json.JsonMapper;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.MgVO;
import com.samsung.android.fmm.push.vo.PushRegisterVO;
import com.samsung.android.fmm.push.vo.PushResponseVO;

import org.json.JSONException;
import org.json.JSONObject;

public final class MgRegisterCallback extends PolicyClientBase {
    public final MgRegistrar owner;
    public final JsonMapper jsonParser;
    public final MgVO mgVo;
    public final Context context;
    public final PushRegisterVO pushVo;
    public final TaggedDelegate callback;

    public MgRegisterCallback(MgRegistrar mgRegistrar, JsonMapper jsonMapper, MgVO mgVO, Context context, PushRegisterVO pushRegisterVO, TaggedDelegate taggedDelegate) {
        super(23);
        this.owner = mgRegistrar;
        this.jsonParser = jsonMapper;
        this.mgVo = mgVO;
        this.context = context;
        this.pushVo = pushRegisterVO;
        this.callback = taggedDelegate;
    }

    @Override
    public final void receiveFailResult(JSONObject jSONObject, int i) {
        TaggedDelegate taggedDelegate = this.callback;
        if (taggedDelegate != null) {
            taggedDelegate.getClass();
        }
    }

    /**
     * The flag update at the end runs even when parsing throws JSONException, because only the
     * registration steps sit inside the try.
     */
    @Override
    public final void receiveSuccessResult(JSONObject jSONObject, int i) {
        int typeBit;
        PushResponseVO pushResponseVO;
        MgVO mgVO = this.mgVo;
        MgRegistrar mgRegistrar = this.owner;
        Context context = this.context;
        JsonMapper mapper = this.jsonParser;
        try {
            pushResponseVO = (PushResponseVO) mapper.fromJson(PushResponseVO.class, jSONObject.toString());
            // targetURL arrives as a JSON string field, so it is parsed separately and attached to
            // the response object.
            pushResponseVO.setTargetURL((PushResponseVO.TargetURL) mapper.fromJson(PushResponseVO.TargetURL.class, jSONObject.getString("targetURL")));
            mgVO.setIsMGregi(true);
            mgVO.setPkgVersion(DeviceUtil.getAppVersion(context, "com.samsung.android.fmm"));
            mgRegistrar.saveMgVo(context, mgVO);
            PushRegisterVO pushRegisterVO = this.pushVo;
            PrefUtil.setString(context, false, "IS_FMM_LITE", pushRegisterVO.getFmmLite());
            MgRegistrar.saveRegInfo(mgRegistrar, context, mgVO, pushResponseVO);
            // Resets the delay that startMonitor schedules with to 60000 ms.
            mgRegistrar.monitorDelay = 60000L;
            // finishVerify returns true only when a removal was marked during monitoring. Only
            // then is the SA_AUTH_STEP service started, and only when the device-account check
            // passes.
            if (mgRegistrar.finishVerify(context)) {
                if (DeviceUtil.hasSamsungAccount(context)) {
                    try {
                        Intent intent = new Intent("SA_AUTH_STEP");
                        intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                        context.startService(intent);
                    } catch (Exception e) {
                        mgRegistrar.log.logException(e);
                    }
                }
            }
        } catch (JSONException e2) {
            mgRegistrar.log.logErrorWithException("JSONException in MG registration API.", e2);
        }
        PushManager pushManager = (PushManager) this.callback.target;
        int flags = pushManager.packageReplacedFlags;
        if (flags > 0) {
            // Clear the bit of the push type that has just been registered.
            if (mgVO.getType().equals("SPP")) {
                typeBit = 1;
            } else {
                typeBit = 2;
            }
            // Example: flags 3 with type SPP gives typeBit 1, so ~1 & 3 = 2 and only the other
            // type's bit remains. Any type other than SPP clears bit 2 instead.
            int remainingFlags = (typeBit ^ -1) & flags;
            pushManager.packageReplacedFlags = remainingFlags;
            PushManager.logger.debug("packageReplaced : " + remainingFlags);
        }
    }
}
