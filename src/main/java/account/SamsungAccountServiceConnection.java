package account;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import app.fmm.ipc.AccountRequestSender;

/**
 * Connection to the account app's service ("com.msc.action.samsungaccount.REQUEST_SERVICE"),
 * one per request: once bound, it registers the request's callback and lets the callback send
 * its request; AccountManager2.closeServiceConnection unbinds it when the result is in.
 */
public final class SamsungAccountServiceConnection implements ServiceConnection {

    public final Context context;
    public final AccountCallback callback;
    public AccountRequestSender service;
    public String registrationCode;

    public SamsungAccountServiceConnection(Context context, AccountCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        AccountCallback callback = this.callback;
        callback.logger.debug("onServiceConnected : " + callback.request.getType());
        try {
            AccountRequestSender sender = new AccountRequestSender(binder);
            this.service = sender;
            String code = sender.registerCallback("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", this.context.getPackageName(), callback);
            if (TextUtils.isEmpty(code)) {
                callback.logger.logError("registerCallback failed");
                return;
            }
            this.registrationCode = code;
            callback.requestSaToken(sender, code);
        } catch (Exception e) {
            callback.logger.logException(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.callback.logger.warn("onServiceDisconnected : " + this.callback.request.getType());
        this.service = null;
        this.registrationCode = null;
    }
}
