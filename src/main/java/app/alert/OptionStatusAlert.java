/*
 * Serves three alert kinds chosen by kind. Kind 0 resets tracking and builds an "FmmOff" payload.
 * Kind 1 posts a child agreement request to an HTTPS endpoint. Any other kind forwards the
 * existing json for a given device. The untyped data field holds a Context for kind 0, a
 * JSONObject of agreement fields for kind 1 and a device string otherwise. The constructor does
 * not set data, so it has to be assigned before prepareRequest or sendRequest; for kind 0,
 * prepareRequest must run before sendRequest to fill json.
 */
package app.alert;

import android.content.Context;
import android.text.TextUtils;

import app.dm.DomainUtil;
import app.tracking.TrackingManager;

import account.AccountManager2;
import account.AccountUtil;

import findmy.ble.CommandNames;

import fmm.server.DmResultListener;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class OptionStatusAlert extends BaseAlert {
    public final int kind;
    /**
     * Its type depends on kind, and a mismatch throws ClassCastException at the cast in
     * prepareRequest or sendRequest.
     */
    public Object data;

    public OptionStatusAlert(Context context, String str, FmmBackupManager fmmBackupManager, String str2, int kind) {
        super(context, str, fmmBackupManager, str2);
        this.kind = kind;
    }

    private final void clearPending() {

    }


    private final void resetState() {

    }

    @Override // app.alert.BaseAlert
    public final int getAlertId() {
        // Kinds 0 and 1 get 11 and 16; every other value gets 12.
        switch (this.kind) {
            case 0:
                return 11;
            case 1:
                return 16;
            default:
                return 12;
        }
    }

    @Override // app.alert.BaseAlert
    public final boolean isSyncType() {
        // Every kind reports true.
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return true;
        }
    }

    @Override // app.alert.BaseAlert
    public final void prepareRequest() {
        switch (this.kind) {
            case 0:
                this.logger.debug("OptionStatusChangeAlert alert");
                // The download block is cleared and tracking is reset before the account check, so
                // both happen even when no payload is built.
                DeviceUtil.setDownloadBlock(false);
                TrackingManager.getInstance().resetTracking((Context) this.data);
                AccountVO accountInfo = AccountManager2.getInstance((Context) this.data).getAccountInfo();
                if (accountInfo == null) {
                    this.logger.logError("accountInfo is null.");
                    // Returning here leaves json unchanged, so a later sendRequest for kind 0
                    // sends whatever json already held.
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                JSONObject dataObject = new JSONObject();
                try {
                    jsonObject.put("operation", "FmmOff");
                    dataObject.put("hashedId", accountInfo.getDeviceId());
                    dataObject.put("region", AccountUtil.getKmsDomainRegion((Context) this.data));
                    jsonObject.put("data", dataObject);
                } catch (JSONException e) {
                    this.logger.logException(e);
                }
                // On a JSONException the partly built object is still stored.
                this.json = jsonObject.toString();
                return;
            // Kind 1 builds its body in sendRequest instead, and other kinds send json as it
            // already stands.
            default:
                return;
        }
    }

    @Override // app.alert.BaseAlert
    public final void sendRequest() {
        switch (this.kind) {
            case 0:
                // Sends the json built by prepareRequest under type 11, the same number getAlertId
                // returns for kind 0.
                this.manager.sendAlertResult(this.json, CommandNames.typeName(11), new DmResultListener(this.manager, 1));
                return;
            case 1:
                FmmLogger fmmLogger = this.logger;
                Context context = this.context;
                try {
                    JSONObject jsonObject = new JSONObject();
                    AccountVO accountInfo = AccountManager2.getInstance(context).getAccountInfo();
                    // No account, or an empty user id, aborts without sending anything.
                    if (accountInfo == null || TextUtils.isEmpty(accountInfo.getUserId())) {
                        fmmLogger.logError("User id is empty");
                        return;
                    }
                    jsonObject.put("userId", accountInfo.getUserId());
                    JSONObject source = (JSONObject) this.data;
                    // opType and name are required: if either is missing, JSONException is thrown
                    // and the catch below logs it, so nothing is sent.
                    jsonObject.put("type", source.getString("opType"));
                    jsonObject.put("isAgreed", true);
                    jsonObject.put("name", source.getString("name"));
                    // birthDate and token are optional and default to empty strings.
                    jsonObject.put("birthDate", source.has("birthDate") ? source.getString("birthDate") : "");
                    jsonObject.put("method", "Mobile");
                    jsonObject.put("requestKey", source.has("token") ? source.getString("token") : "");
                    // The host comes from DomainUtil for this context, and the reply goes to a
                    // ResultHandler bound to this alert.
                    this.manager.sendUpAlertResult("https://" + DomainUtil.getUpDomain(context) + "/v1/sup/fmx/user/child/agreement", jsonObject, new ResultHandler(this, 2));
                    return;
                } catch (Exception e) {
                    fmmLogger.logException(e);
                    return;
                }
            default:
                String deviceInfo = (String) this.data;
                FmmBackupManager manager = this.manager;
                try {
                    // Sends the existing json for the device string held in data; errors are
                    // logged through the manager's logger.
                    manager.sendAlertResultForDevice(this.json, CommandNames.typeName(12), new DmResultListener(manager, 2), deviceInfo);
                } catch (Exception e) {
                    ((FmmLogger) manager.logger).logException(e);
                }
                return;
        }
    }
}
