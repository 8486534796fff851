/*
 * Builds the status report for a device-status operation by gathering reactivation lock state,
 * device info, product code, lock flags and location mode into one JSON object. It then attaches
 * that object to the given operation and sets its result and status codes. The operation passed in
 * is filled in place and returned. If any step throws, the exception is logged and the operation
 * comes back without the data or codes from this call.
 */
package activation;

import app.fold.OperationTask;

import android.content.Context;
import android.os.SemSystemProperties;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.LockPatternHelper;
import com.samsung.android.fmm.common.util.ReactiveLockUtils;
import com.samsung.android.fmm.common.vo.OperationVO;

import account.AccountUtil;

import org.json.JSONObject;

public final class LockStatusOperation extends OperationTask {
    @Override
    public final OperationVO execute(OperationVO operation) {
        FmmLogger logger = this.logger;
        Context context = this.context;
        try {
            // Passed to the shared status builder and later decides the result code: true gives
            // "1200" and false gives "1452".
            boolean masterSwitchSupport = DeviceUtil.isMasterSwitchSupported(context);

            JSONObject data = OperationTask.buildStatusJson(context, masterSwitchSupport);
            boolean supportReactLock = ReactiveLockUtils.supportReactLock2(context);
            logger.debug(" Reactivation Lock : " + supportReactLock);
            // -2 is reported when reactivation lock is not supported
            data.put("reactivationlock", supportReactLock ? ReactiveLockUtils.isReactLocked(context) ? 1 : 0 : -2);
            logger.debug("Scloud List not exist , request scloud list");
            data.put("dvceInfoEtc", AccountUtil.getDeviceInfo(context));
            data.put("dvceCode", SemSystemProperties.get("ril.product_code", ""));
            logger.info(SemSystemProperties.get("ril.product_code", ""));
            data.put("knoxBnr", "N");

            // Nested object: normalLock comes from the device lock state and fmmLock from the FMM
            // lock setting, both read through one LockPatternHelper.
            JSONObject lockStatus = new JSONObject();
            LockPatternHelper lockPatternHelper = new LockPatternHelper(context);
            lockStatus.put("normalLock", lockPatternHelper.isDeviceLocked());
            lockStatus.put("fmmLock", lockPatternHelper.isFmmLockEnabled2());
            data.put("lockStatus", lockStatus);
            DeviceUtil.initLogger();
            data.put("masterSwitchSupport", "Y");
            // Inverted test: location mode off reports "N", and any other mode reports "Y".
            data.put("gpsStatus", FmmSettingUtil.isLocationModeOff(context) ? "N" : "Y");

            operation.setOprnResultCode(masterSwitchSupport ? "1200" : "1452");
            operation.setOprnStatusCode("2800");
            operation.setData(data);
        } catch (Exception e) {
            logger.logException(e);
        }
        return operation;
    }

    public LockStatusOperation(final int operationId, final Context context, final FmmBackupManager backupManager, final OperationVO operation, final String action) {
        super(operationId, context, backupManager, operation, action);
    }
}
