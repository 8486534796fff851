/*
 * Routes the outcome of a request to one of two handlers, chosen by kind. Kind 0 serves a SIM
 * change report: the owner is a SimChangeAlert, extra is the iccId name and message is the iccId.
 * Any other kind serves an FmmBackupManager owner, with extra an UploadCallbackAdapter and message
 * a MessageVO. All four fields are fixed in the constructor and read by both result methods, so
 * the types passed in must match the kind or the casts throw.
 */
package app.alert;

import app.policy.PolicyClientBase;
import app.upload.UploadCallbackAdapter;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.MessageVO;

import java.io.Serializable;

import org.json.JSONObject;

public final class DmResultCallback extends PolicyClientBase {

    /**
     * Selects the branch in both result methods: 0 is the SIM change path and every other value is
     * the backup manager path.
     */
    public final int kind;
    public final Object owner;
    public final Object extra;
    public final Serializable message;

    public DmResultCallback(Object owner, Object extra, Serializable message, int kind) {
        super(23);
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
        this.message = message;
    }

    @Override // app.policy.PolicyClientBase
    public final void receiveFailResult(JSONObject jsonObject, int i) {
        switch (this.kind) {
            case 0:
                SimChangeAlert simChangeAlert = (SimChangeAlert) this.owner;
                simChangeAlert.logger.debug("receiveFailResult: " + jsonObject + ", " + i);
                // extra must be a String here; SimChangeAlert passes the iccId name, which is used
                // as the key for removePending.
                PrefUtil.removePending(simChangeAlert.context, (String) this.extra);
                return;
            default:
                String response = null;
                // A null body is logged as "null" and forwarded to handleOperations as a null
                // response.
                if (jsonObject != null) {
                    response = jsonObject.toString();
                }
                FmmBackupManager fmmBackupManager = (FmmBackupManager) this.owner;
                ((FmmLogger) fmmBackupManager.logger).logError("receive fail result from dm : " + response);
                ((UploadCallbackAdapter) this.extra).handleOperations(fmmBackupManager, response, (MessageVO) this.message);
                return;
        }
    }

    @Override // app.policy.PolicyClientBase
    public final void receiveSuccessResult(JSONObject jsonObject, int i) {
        Serializable message = this.message;
        Object extra = this.extra;
        Object owner = this.owner;
        switch (this.kind) {
            case 0:
                SimChangeAlert simChangeAlert = (SimChangeAlert) owner;
                simChangeAlert.logger.debug("receive success alert result from dm " + jsonObject);
                try {
                    // message holds the iccId and is masked before logging; the catch also covers
                    // a ClassCastException if extra or message is not a String.
                    simChangeAlert.logger.debug("sim change report(" + ((String) extra) + "):" + LogUtils.maskValue((String) message));
                    return;
                } catch (Exception e) {
                    simChangeAlert.logger.logException(e);
                    return;
                }
            default:
                FmmBackupManager fmmBackupManager = (FmmBackupManager) owner;
                try {
                    // Example: a body {"operation":"X"} passes "X", a null body with status 204
                    // passes "no_operation", and a null body with any other status passes null; a
                    // body without "operation" throws JSONException, which is logged, and
                    // handleOperations is skipped.
                    String operation = jsonObject != null ? jsonObject.getString("operation") : i == 204 ? "no_operation" : null;
                    ((UploadCallbackAdapter) extra).handleOperations(fmmBackupManager, operation, (MessageVO) message);
                    return;
                } catch (Exception e) {
                    ((FmmLogger) fmmBackupManager.logger).logException(e);
                    return;
                }
        }
    }
}
