package app.receiver;

import android.content.Context;
import android.text.TextUtils;

import app.push.FcmSppRegistrar;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.vo.MgVO;

import tasks.CompletionCallback;
import tasks.CompletionResult;

/**
 * Hears the end of the FCM token request of an FcmSppRegistrar (kind 7). A new token is stored as
 * an unregistered FCM entry and MG registration is started; a token that MG already has is kept
 * as it is, the same way FmmFirebaseInstanceIdService handles a refreshed token.
 */
public final class MultiplexListener implements CompletionCallback {
    public final Object owner;
    public final int kind;
    public final Context context;

    public MultiplexListener(Object owner, int kind, Context context) {
        this.owner = owner;
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onComplete(CompletionResult result) {
        FcmSppRegistrar registrar = (FcmSppRegistrar) this.owner;
        if (!result.isSuccessful() || TextUtils.isEmpty((String) result.getResult())) {
            registrar.log.logError("FCM token request : FAILED : " + result.getException());
            return;
        }
        String token = (String) result.getResult();
        MgVO mgVO = registrar.loadMgVo(this.context);
        if (mgVO != null && TextUtils.equals(mgVO.getInstanceId(), token) && mgVO.isMGregi()) {
            registrar.log.warn("MG is registered, then request token result came");
            return;
        }
        MgVO newMgVO = new MgVO();
        newMgVO.setInstanceId(token);
        newMgVO.setIsMGregi(false);
        newMgVO.setType("FCM");
        newMgVO.setPkgVersion(DeviceUtil.getAppVersion(this.context, "com.samsung.android.fmm"));
        registrar.saveMgVo(this.context, newMgVO);
        registrar.requestRegistration(this.context);
    }
}
