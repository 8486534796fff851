package activation;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.vo.OperationVO;

import org.json.JSONObject;

import task.BaseOperation;

/**
 * RingMyPhoneMessage: starts the ring service with the message to show and the requested status
 * ("stop" ends a ring that is playing). The operation is reported as started (2800/1200); the ring
 * itself reports its end through alert 12 (DSMRingMyMobileService.sendStatusToFmm).
 */
public final class RingMyMobileOperation extends BaseOperation {

    public RingMyMobileOperation(Context context, FmmBackupManager fmmBackupManager, OperationVO operation, String name) {
        super(context, fmmBackupManager, operation, name);
    }

    @Override
    public final OperationVO execute(OperationVO operation) {
        this.logger.debug("Start Ring My Mobile operation");
        try {
            JSONObject data = operation.getData();
            if (data == null) {
                data = new JSONObject();
            }
            // The message may come as "message" or, as the lock operation names it, "lockMessage".
            String message = data.has("message") ? data.optString("message") : data.optString("lockMessage");
            Intent intent = new Intent();
            intent.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService");
            intent.putExtra("message", message);
            intent.putExtra("status", data.optString("status"));
            intent.putExtra("src", "fmm");
            this.context.startService(intent);
            operation.setOprnStatusCode("2800");
            operation.setOprnResultCode("1200");
        } catch (Exception e) {
            this.logger.logException(e);
            operation.setOprnStatusCode("2900");
            operation.setOprnResultCode("499");
        }
        return operation;
    }
}
