/*
 * Turns results from the account service, which arrive over Binder, into an account record for the
 * manager. The class is its own Binder stub. The constructor registers the interface descriptor,
 * and onTransact decodes each incoming call by transaction code. Only codes 1, 7 and 9 reach
 * overridable methods; the other codes are read and logged. requestAccessToken sends the token
 * request through the given sender, and the reply later arrives as code 1. onReceiveAccessToken
 * builds an AccountVO from that reply and passes it, with the request this callback was built for,
 * to AccountManager2.handleResponse. Subclasses supply requestSaToken.
 */
package account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.account.request.RequestVO;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import app.fmm.ipc.AccountRequestSender;
import app.fmm.ipc.IResultCallback;
import app.fmm.ipc.RequestCallback;
import findmy.ble.ServerUrls;

public abstract class AccountCallback extends Binder implements IResultCallback {
    public final Context context;
    public final AccountManager2 accountManager;
    /**
     * The request this callback serves. Its type code goes out with the token request, and the
     * request is handed back to handleResponse so the manager can route the result by type.
     */
    public final RequestVO request;
    public final FmmLogger logger;

    public AccountCallback(Context context, AccountManager2 accountManager, RequestVO request, FmmLogger logger) {
        // Registers this object under the descriptor that onTransact checks and reports, so a
        // local queryLocalInterface lookup with that descriptor returns this object instead of a
        // proxy.
        attachInterface(this, "com.msc.sa.aidl.ISACallback");
        this.context = context;
        this.accountManager = accountManager;
        this.request = request;
        this.logger = logger;
    }

    public abstract void requestSaToken(RequestCallback callback, String registrationCode);

    @Override
    public void onReceiveRLControlFMM(int type, boolean result, Bundle data) {
        // Type 1 is logged as ON, and every other value is logged as OFF.
        logger.d("onReceiveRLControlFMM (" + (type == 1 ? "ON" : "OFF") + ") : " + result);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public final void requestAccessToken(RequestCallback callback, String registrationCode) {
        try {
            Bundle extras = new Bundle();
            // Names the fields the reply bundle should carry; onReceiveAccessToken later reads
            // user_id, device_physical_address_text, region_mcc, cc, access_token, auth_server_url
            // and birthday from it.
            extras.putStringArray("additional", new String[]{"user_id", "device_physical_address_text", "region_mcc", "cc", "access_token", "auth_server_url", "birthday"});
            extras.putString("scope", "galaxystore.openapi");

            int id = request.getType().code;
            // The callback must be an AccountRequestSender. Any other RequestCallback throws
            // ClassCastException here, which the catch only logs, so no token request goes out and
            // no reply follows.
            logger.d("SA Token request result : " + ((AccountRequestSender) callback).requestToken(registrationCode, id, extras));
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    @Override
    public void onReceiveRequiredConsent(int type, boolean result, Bundle data) {
        logger.d("onReceiveRequiredConsent : " + result);
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel out, int flags) throws RemoteException {
        boolean consent = false;
        // Only call codes in the user range must carry the descriptor header; enforceInterface
        // throws SecurityException if the caller wrote a different one.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            parcel.enforceInterface("com.msc.sa.aidl.ISACallback");
        }
        // Answers the framework's descriptor query without reading any arguments.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            out.writeString("com.msc.sa.aidl.ISACallback");
            return true;
        }
        switch (code) {
            case 1:
                // code 1: onReceiveAccessToken(boolean, Bundle)
                parcel.readInt();

                boolean successful;
                // Booleans travel as ints, so any nonzero value means true; every case below
                // follows the same int, int-as-boolean, bundle layout.
                if (parcel.readInt() != 0) {
                    successful = true;
                } else {
                    successful = false;
                }

                // readTypedObject reads a presence marker before the bundle, so a bundle the
                // sender wrote as null arrives here as null.
                Bundle extras = parcel.readTypedObject(Bundle.CREATOR);
                onReceiveAccessToken(successful, extras);
                // Writes the success header that the caller's proxy reads first; no reply values
                // follow it.
                out.writeNoException();
                break;
            case 2:
                // code 2: onReceiveChecklistValidation(int, boolean, Bundle)
                int result = parcel.readInt();
                boolean valid = false;
                if (parcel.readInt() != 0) {
                    valid = true;
                }
                // The bundle is read and discarded. Codes 2 to 6, 8 and 10 only log, while codes
                // 1, 7 and 9 go to methods that subclasses can override.
                parcel.readTypedObject(Bundle.CREATOR);
                logger.d("onReceiveChecklistValidation : " + result + ", " + valid);
                out.writeNoException();
                break;
            case 3:
                // code 3: onReceiveDisclaimerAgreement(int, boolean, Bundle)
                int disclaimer = parcel.readInt();
                boolean agreed = false;
                if (parcel.readInt() != 0) {
                    agreed = true;
                }
                parcel.readTypedObject(Bundle.CREATOR);
                logger.d("onReceiveDisclaimerAgreement : " + disclaimer + ", " + agreed);
                out.writeNoException();
                break;
            case 4:
                // code 4: onReceiveAuthCode(int, boolean, Bundle)
                int code4 = parcel.readInt();
                boolean r = false;
                if (parcel.readInt() != 0) {
                    r = true;
                }
                parcel.readTypedObject(Bundle.CREATOR);
                logger.d("onReceiveAuthCode : " + code4 + ", " + r);
                out.writeNoException();
                break;
            case 5:
                // code 5: onReceiveSCloudAccessToken(int, boolean, Bundle)
                int first = parcel.readInt();
                boolean second = false;
                if (parcel.readInt() != 0) {
                    second = true;
                }
                parcel.readTypedObject(Bundle.CREATOR);
                logger.d("onReceiveSCloudAccessToken : " + first + ", " + second);
                out.writeNoException();
                break;
            case 6:
                // code 6: onReceivePasswordConfirmation(int, boolean, Bundle)
                int pwdFirst = parcel.readInt();
                boolean pwdSecond = false;
                if (parcel.readInt() != 0) {
                    pwdSecond = true;
                }
                parcel.readTypedObject(Bundle.CREATOR);
                logger.d("onReceivePasswordConfirmation : " + pwdFirst + ", " + pwdSecond);
                out.writeNoException();
                break;
            case 7:
                // code 7: onReceiveRLControlFMM(int, boolean, Bundle)
                int controlType = parcel.readInt();
                boolean controlResult = false;
                if (parcel.readInt() != 0) {
                    controlResult = true;
                }
                Bundle controlData = parcel.readTypedObject(Bundle.CREATOR);
                onReceiveRLControlFMM(controlType, controlResult, controlData);
                out.writeNoException();
                break;
            case 8:
                // code 8: onReceiveRubinRequest(int, boolean, Bundle)
                parcel.readInt();
                boolean rubin = false;
                if (parcel.readInt() != 0) {
                    rubin = true;
                }
                parcel.readTypedObject(Bundle.CREATOR);
                logger.d("onReceiveRubinRequest : " + rubin);
                out.writeNoException();
                break;
            case 9:
                // code 9: onReceiveRequiredConsent(int, boolean, Bundle)
                int resultB = parcel.readInt();
                if (parcel.readInt() != 0) {
                    consent = true;
                }
                Bundle bundleB = parcel.readTypedObject(Bundle.CREATOR);
                onReceiveRequiredConsent(resultB, consent, bundleB);
                out.writeNoException();
                break;
            case 10:
                // code 10: onReceiveClearConsentData(int, boolean, Bundle)
                parcel.readInt();
                boolean clear = false;
                if (parcel.readInt() != 0) {
                    clear = true;
                }
                parcel.readTypedObject(Bundle.CREATOR);
                logger.d("onReceiveClearConsentData : " + clear);
                out.writeNoException();
                break;
            default:
                // Unknown codes fall back to Binder's default handling, and its return value tells
                // the caller whether the code was understood.
                return super.onTransact(code, parcel, out, flags);
        }

        // Returning true tells the Binder framework that the transaction was handled.
        return true;
    }

    @Override
    public void onReceiveAccessToken(boolean successful, Bundle data) {
        logger.d("handleAccessTokenData : " + successful);
        // On failure the manager is never called, so nothing on this path closes the request's
        // connection or reports a result.
        if (!successful) {
            logger.logError("get Auth info failed");
            return;
        }

        String userId = data.getString("user_id");

        AccountManager acctManager = AccountManager.get(context);
        Account[] accounts = acctManager.getAccountsByType("com.osp.app.signin");
        String email = null;
        // The email comes from the first system account of that type, and only when DeviceUtil
        // reports such an account; otherwise it stays null.
        if (DeviceUtil.hasSamsungAccount(context)) {
            email = accounts[0].name;
        }

        String cnt = data.getString("cc");
        String deviceId = data.getString("device_physical_address_text");
        String mcc = data.getString("region_mcc");
        String birthday = data.getString("birthday");

        // Only the length of the device id is logged
        int len = deviceId == null ? 0 : deviceId.length();
        logger.d("device_physical_address_text length : " + len);

        AccountVO acc = null;
        // Both the device id and the user id are needed. If either is null or empty, acc stays
        // null, and for a token request the manager then treats it as a missing user id, provided
        // the device still has the account.
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(userId)) {
            acc = new AccountVO();
            acc.setUserId(userId);
            acc.setCntCode(cnt);
            acc.setDeviceId(deviceId);
            acc.setEmail(email);
            // The server host is ServerUrls.ospServerHost when isChinaIsoCode returns true, and
            // the fixed host string otherwise.
            String host = AccountUtil.isChinaIsoCode() ? ServerUrls.ospServerHost : "wwwsamsungosp.com";
            acc.setServerUrl(host);
            acc.setRemoteControl(AndroidUtil.isRemoteControlEnabled(context));
            acc.setMcc(mcc);

            String accessToken = data.getString("access_token");
            String authServerUrl = data.getString("auth_server_url");
            acc.setAccessToken(accessToken);
            acc.setAuthServerUrl(authServerUrl);
            acc.setBirthday(birthday);
        }

        // The request is passed back so handleResponse can route by its type; a token request
        // sends the record, or null, on to onAccountInfoReceived.
        accountManager.handleResponse(acc, request);
    }
}
