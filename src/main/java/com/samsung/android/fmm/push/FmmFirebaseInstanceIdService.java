/*
 * Handles a refreshed FCM token. Unless the token matches a stored FCM record already flagged as
 * registered, it builds a new unregistered FCM record and stores it through the registrar that
 * PushManager keeps for the "FCM" type. It then asks the app's service to act on the token
 * refresh. Reads of the shared registrar map are synchronized on the PushManager class, and an
 * empty token is only logged.
 */
package com.samsung.android.fmm.push;

import app.push.MgRegistrar;
import app.push.PushManager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.vo.MgVO;

import java.util.HashMap;

public class FmmFirebaseInstanceIdService extends FirebaseMessagingService
{
    public final FmmLogger logger = new FmmLogger("FcmService");

    @Override
    public final void onNewToken(final String refreshToken)
    {
        logger.debug("onNewToken");
        if (!TextUtils.isEmpty(refreshToken))
        {
            MgVO oldMgVO = PushManager.getMgInfo(getApplicationContext(), "FCM");
            // A token equal to the stored instance id that is already flagged as registered needs
            // no work, so the method returns before saving or notifying the service.
            if (oldMgVO != null && oldMgVO.getInstanceId().equals(refreshToken) && oldMgVO.isMGregi())
            {
                logger.warn("We don't need to update Fcm Token because this refreshed token was registered to MG server before. : " + LogUtils.maskFmmToken(refreshToken));
                return;
            }

            logger.debug("FCM token refresh : SUCCESS ");
            MgVO MG_DATA = new MgVO();
            MG_DATA.setInstanceId(refreshToken);
            // The new record starts with the registration flag false, so until that flag is set, a
            // repeat of the same token is not skipped by the check above.
            MG_DATA.setIsMGregi(false);
            MG_DATA.setType("FCM");
            MG_DATA.setPkgVersion(DeviceUtil.getAppVersion(getApplicationContext(), "com.samsung.android.fmm"));

            // Hand the new token to the registrar that handles its push type
            Context applicationContext = getApplicationContext();
            // Locks on the PushManager class while reading its registrar map. A null map means
            // PushManager is not set up yet and the record is not saved, though the service is
            // still started below.
            synchronized (PushManager.class)
            {
                HashMap registrars = PushManager.registrars;
                if (registrars == null)
                {
                    PushManager.logger.logError("PushManager is not ready.");
                }
                else
                {
                    MgRegistrar registrar = (MgRegistrar) registrars.get(MG_DATA.getType());
                    if (registrar != null)
                    {
                        registrar.saveMgVo(applicationContext, MG_DATA);
                    }
                    else
                    {
                        PushManager.logger.logError("saveMgInfo failed : not supported type : " + MG_DATA.getType());
                    }
                }
            }
            try
            {
                // The service is started even when saving did not happen; a failed start is logged
                // and otherwise ignored.
                Intent intent = new Intent("FCM_TOKEN_REFRESH");
                intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                startService(intent);
            }
            catch (Exception localException)
            {
                logger.logException(localException);
            }
        }
        else
        {
            logger.logError("FCM token refresh : FAILED : refreshToken == " + refreshToken);
        }
    }
}
