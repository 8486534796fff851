// Stands in for the account app's request service (bound with action "com.msc.action.samsungaccount.REQUEST_SERVICE"
// in package com.osp.app.signin; the account app is not rebuilt): the binder under the descriptor
// "com.msc.sa.aidl.ISAService" as app.fmm.ipc.AccountRequestSender calls it (1 registerCallback, 2 requestAccessToken,
// 3 requestRLControlFMM). It answers from its input: the device's account of type "com.osp.app.signin" and that
// account's user data, one value per key the request lists under "additional". A reactivation-lock request
// ("key_rl_mode" LOCK or UNLOCK) sets the device's reactivation flag (ReactiveServiceManager, index 0: 1 on, 0 off),
// as the account app does, and answers the mode the flag then holds. Results go back to the registered
// "com.msc.sa.aidl.ISACallback" binder on the main thread (1 onReceiveAccessToken, 7 onReceiveRLControlFMM).
// A request fails (error_code SAC_0102) when the device has no such account, a lock request (SAC_0203) when the
// flag does not take the asked mode.
// A run hands it to the bind, e.g. Robolectric's setComponentNameAndServiceForBindServiceForIntent.
package com.osp.app.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.android.service.reactive.ReactiveServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServiceStandIn extends Binder {
    public static final String DESCRIPTOR = "com.msc.sa.aidl.ISAService";
    public static final String CALLBACK = "com.msc.sa.aidl.ISACallback";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Registration code -> the client's callback binder. */
    private final Map<String, IBinder> callbacks = new ConcurrentHashMap<>();
    /** Client ids that registered, in order. */
    public final List<String> clients = new ArrayList<>();
    /** The request ids of the token (2) and account (3) requests received, in order. */
    public final List<Integer> requests = new ArrayList<>();

    public AccountServiceStandIn(Context context) {
        this.context = context;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code < 1 || code > 3) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == 1) {
            String clientId = data.readString();
            data.readString();
            data.readString();
            IBinder callback = data.readStrongBinder();
            String registration = null;
            if (callback != null && clientId != null) {
                registration = UUID.randomUUID().toString();
                callbacks.put(registration, callback);
                clients.add(clientId);
            }
            reply.writeNoException();
            reply.writeString(registration);
            return true;
        }
        int requestId = data.readInt();
        requests.add(requestId);
        IBinder callback = callbacks.get(String.valueOf(data.readString()));
        Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
        reply.writeNoException();
        if (callback == null) {
            reply.writeInt(0);
            return true;
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.osp.app.signin");
        Account account = accounts.length > 0 ? accounts[0] : null;
        Bundle result = new Bundle();
        boolean success = account != null;
        if (code == 2) {
            String[] keys = request.getStringArray("additional");
            if (success && keys != null) {
                for (String key : keys) {
                    String value = AccountManager.get(context).getUserData(account, key);
                    if (value != null) {
                        result.putString(key, value);
                    }
                }
            }
        } else if (success) {
            String mode = request.getString("key_rl_mode");
            ReactiveServiceManager device = new ReactiveServiceManager(context);
            if ("LOCK".equals(mode) || "UNLOCK".equals(mode)) {
                device.setFlag(0, "LOCK".equals(mode) ? 1 : 0);
            }
            result.putString("key_rl_mode", device.getFlag(0) == 1 ? "LOCK" : "UNLOCK");
            if (!result.getString("key_rl_mode").equals(mode)) {
                success = false;
                result.putString("error_code", "SAC_0203");
                result.putString("error_message", "reactivation lock not set");
            }
        }
        if (account == null) {
            result.putString("error_code", "SAC_0102");
            result.putString("error_message", "no account");
        }
        final boolean ok = success;
        main.post(() -> answer(callback, code == 2 ? 1 : 7, requestId, ok, result));
        reply.writeInt(1);
        return true;
    }

    private static void answer(IBinder callback, int code, int requestId, boolean success, Bundle result) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK);
            data.writeInt(requestId);
            data.writeInt(success ? 1 : 0);
            data.writeTypedObject(result, 0);
            callback.transact(code, data, reply, 0);
        } catch (RemoteException e) {
            // the client is gone
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
