/*
 * Serves three alert kinds chosen by kind. Kind 0 reports a SIM change once per iccId: it compares
 * the payload's iccId with the stored one, saves the new value and sends it with a
 * DmResultCallback. Kind 1 sends json as type 12. Any other kind builds an "UnLock" payload in
 * prepareRequest and sends it as type 10. For kind 0, json must already contain a "data" object
 * holding iccIdName and iccId, because prepareRequest does not build it.
 */
package app.alert;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.PrefUtil;

import findmy.ble.CommandNames;
import fmm.server.DmResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimChangeAlert extends BaseAlert {
    /**
     * Shared by all instances, so the read, compare and save of the stored iccId in one kind 0
     * send cannot interleave with another's.
     */
    public static final Object SIM_LOCK = new Object();
    public final int kind;

    public SimChangeAlert(Context context, String str, FmmBackupManager fmmBackupManager, String str2, int kind) {
        super(context, str, fmmBackupManager, str2);
        this.kind = kind;
    }

    private final void noOp() {

    }

    @Override // app.alert.BaseAlert
    public final int getAlertId() {
        // Kinds 0 and 1 get 4 and 12; every other value gets 10.
        switch (this.kind) {
            case 0:
                return 4;
            case 1:
                return 12;
            default:
                return 10;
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
                // Kinds 0 and 1 build nothing here and send json as it already stands.
                this.logger.debug("Start sim change alert");
                return;
            case 1:
                return;
            default:
                FmmLogger fmmLogger = this.logger;
                fmmLogger.debug("Unlock alert");
                // The download block is cleared before the payload is built, even if building
                // fails.
                DeviceUtil.setDownloadBlock(false);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("operation", "UnLock");
                } catch (JSONException e) {
                    fmmLogger.logException(e);
                }
                this.json = jsonObject.toString();
                return;
        }
    }

    @Override // app.alert.BaseAlert
    public final void sendRequest() {
        switch (this.kind) {
            case 0:
                synchronized (SIM_LOCK) {
                    try {
                        // A null manager or an empty json logs and skips the send.
                        if (this.manager != null && !TextUtils.isEmpty(this.json)) {
                            // Throws if json has no "data" object; the outer catch logs it.
                            JSONObject jsonObject = new JSONObject(this.json).getJSONObject("data");
                            if (!jsonObject.has("iccIdName") || !jsonObject.has("iccId")) {
                                this.logger.logError("Either of iccIdName or iccId is null.");
                            } else {
                                String iccIdName = jsonObject.getString("iccIdName");
                                String iccId = jsonObject.getString("iccId");
                                // Example: stored "A" with incoming "A" is logged and skipped;
                                // incoming "B" is saved and sent.
                                String storedIccId = PrefUtil.getStoredIccId(this.context, iccIdName, false);
                                if (iccId.equals(storedIccId)) {
                                    this.logger.info("already reported iccId : (" + iccIdName + ") :" + LogUtils.maskValue(iccId));
                                } else {
                                    // Saved before sending, so a repeat with the same iccId is
                                    // skipped; the previous value is restored if the call below throws.
                                    PrefUtil.saveIccId(this.context, false, iccIdName, iccId);
                                    FmmBackupManager manager = this.manager;
                                    String type = CommandNames.typeName(4);
                                    // The callback receives iccIdName as extra and iccId as
                                    // message, matching the casts in DmResultCallback kind 0.
                                    DmResultCallback callback = new DmResultCallback(this, iccIdName, iccId, 0);
                                    try {
                                        manager.sendAlertResult(this.json, type, callback);
                                    } catch (Exception e) {
                                        PrefUtil.saveIccId(this.context, false, iccIdName, storedIccId);
                                        ((FmmLogger) manager.logger).logException(e);
                                    }
                                }
                            }
                        } else {
                            this.logger.debug("no data for SIM change.");
                        }
                    } catch (Exception e) {
                        this.logger.logException(e);
                    }
                }
                return;
            case 1:
                // Kind 1 and the default kind send json without checking it; the default relies on
                // prepareRequest having built it.
                this.manager.sendAlertResult(this.json, CommandNames.typeName(12), new DmResultListener(this.manager, 1));
                return;
            default:
                this.manager.sendAlertResult(this.json, CommandNames.typeName(10), new DmResultListener(this.manager, 1));
                return;
        }
    }
}
