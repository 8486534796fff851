/*
 * Routes account token requests and their replies by an integer mode fixed at construction.
 * requestSaToken either asks for an access token or, in mode 1, sends a lock or unlock account
 * request straight through the callback. The matching reply hook then acts on the result: mode 0
 * starts FmmService with the token, mode 1 broadcasts the reactivation result, and mode 2 hands a
 * refreshed token to ElveVioConfigService. Each of these paths ends with
 * AccountRequestQueue.complete for the stored request when it gets that far, and unhandled modes
 * fall back to the AccountCallback behaviour.
 */
package account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.fmm.common.account.request.RequestVO;
import com.samsung.android.fmm.common.util.FmmLogger;
import app.fmm.ipc.AccountRequestSender;
import app.fmm.ipc.RequestCallback;

public final class AccountRequestHandler extends AccountCallback {
    /**
     * Selects the branch in all three overrides: 1 takes the reactivation lock path, 0 and 2 take
     * an access token, and any other value defers to AccountCallback in both reply hooks.
     */
    public final int mode;

    public AccountRequestHandler(Context context, AccountManager2 accountManager2, RequestVO requestVO, FmmLogger fmmLogger, int mode) {
        super(context, accountManager2, requestVO, fmmLogger);
        this.mode = mode;
    }

    @Override
    public final void requestSaToken(RequestCallback callback, String registrationCode) {
        // Modes 0, 2 and any unlisted value all call requestAccessToken. Only mode 1 differs, and
        // only onReceiveRLControlFMM handles its result.
        switch (mode) {
            case 0:
                requestAccessToken(callback, registrationCode);
                return;
            case 1:
                FmmLogger fmmLogger = this.logger;
                RequestVO requestVO = this.request;
                try {
                    Bundle bundle = new Bundle();
                    // Any positive request value means LOCK, and zero or a negative value means
                    // UNLOCK. For example, value 1 gives LOCK and value 0 gives UNLOCK.
                    bundle.putString("key_rl_mode", requestVO.getValue() > 0 ? "LOCK" : "UNLOCK");
                    int code = requestVO.getType().code;
                    // The callback is cast to AccountRequestSender, so in mode 1 it must be one. A
                    // ClassCastException or a send failure is only logged by the catch below.
                    fmmLogger.debug("SA Reactivation Lock AccountRequest : " + ((AccountRequestSender) callback).sendAccountRequest(registrationCode, code, bundle));
                    return;
                } catch (Exception e) {
                    fmmLogger.logException(e);
                    return;
                }
            case 2:
                requestAccessToken(callback, registrationCode);
                return;
            default:
                requestAccessToken(callback, registrationCode);
                return;
        }
    }

    @Override
    public void onReceiveRLControlFMM(int type, boolean result, Bundle bundle) {
        FmmLogger fmmLogger = this.logger;
        switch (mode) {
            case 1:
                // The log label treats only value 1 as ON, while the broadcast below passes the
                // raw value.
                String message = "handleAccessTokenData (" + (this.request.getValue() == 1 ? " R/L: ON" : "R/L: OFF") + ") : " + result;
                fmmLogger.debug(message);
                if (!result) {
                    fmmLogger.logError("handleAccessTokenData :: error : " + bundle.getString("error_code") + ", " + bundle.getString("error_message"));
                }
                Context context = this.context;
                RequestVO requestVO = this.request;
                int value = requestVO.getValue();
                try {
                    // The broadcast is limited to this app's own package. operation carries the
                    // request value, and result is 1 for success and 0 for failure.
                    Intent intent = new Intent("com.samsung.action.reactivation.SA_RESULT");
                    intent.putExtra("operation", value);
                    intent.putExtra("result", result ? 1 : 0);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                // Completion runs whether result was true or false, unlike the access-token paths
                // below.
                AccountRequestQueue.complete(null, requestVO);
                return;
            default:
                super.onReceiveRLControlFMM(type, result, bundle);
                return;
        }
    }

    @Override
    public void onReceiveAccessToken(boolean result, Bundle bundle) {
        FmmLogger fmmLogger = this.logger;
        switch (mode) {
            case 0:
                String message = "handleAccessTokenData : " + result;
                fmmLogger.debug(message);
                // A failed token reply returns before AccountRequestQueue.complete, so this
                // handler does not complete the request in that case.
                if (!result) {
                    fmmLogger.logError("handleAccessTokenData failed");
                    return;
                }
                RequestVO requestVO = this.request;
                int value = requestVO.getValue();
                String userId = bundle.getString("user_id");
                String authServerUrl = bundle.getString("auth_server_url");
                String accessToken = bundle.getString("access_token");
                Context context = this.context;
                try {
                    fmmLogger.info("PARENT_LMS_REQUEST to parent");
                    Intent intent = new Intent("PARENT_LMS_REQUEST");
                    intent.putExtra("userId", userId);
                    intent.putExtra("ospUrl", authServerUrl);
                    intent.putExtra("accessToken", accessToken);
                    // lmsType carries the request value unchanged.
                    intent.putExtra("lmsType", value);
                    // The explicit component means only FmmService in this package receives the
                    // intent.
                    intent.setClassName(context.getPackageName(), "com.samsung.android.fmm.application.FmmService");
                    context.startService(intent);
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                AccountRequestQueue.complete(null, requestVO);
                return;
            case 2:
                // As in mode 0, a failure returns before the queue is completed.
                if (!result) {
                    fmmLogger.logError("handleAccessTokenData : false");
                    return;
                }
                Context context2 = this.context;
                RequestVO requestVO2 = this.request;
                // The refreshed token is added to the bundle from getData, and all of that
                // bundle's keys go into the intent as extras.
                Bundle data = requestVO2.getData();
                try {
                    fmmLogger.info("Token refreshed to change ring target");
                    Intent intent2 = new Intent("CHANGE_RING_TARGET_REQUEST");
                    data.putString("accessToken", bundle.getString("access_token"));
                    intent2.putExtras(data);
                    intent2.setClassName(context2.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioConfigService");
                    context2.startService(intent2);
                } catch (Exception e2) {
                    fmmLogger.logException(e2);
                }
                AccountRequestQueue.complete(null, requestVO2);
                return;
            default:
                super.onReceiveAccessToken(result, bundle);
                return;
        }
    }
}
