/*
 * Runs a remote request that turns on a low-power mode. The operation name "UltraPowerSaving"
 * selects ultra power saving; any other name selects emergency mode. execute checks setup state
 * and, on the ultra path, asks the system service for power saving mode on API 30 and above. It
 * fills the result data with state, battery level and standby time, and reports early failures at
 * once through LawmoUtil. Otherwise it creates an ExecutorManager in worker to register listeners,
 * and UpsmNetworkCallback sends the final report. run stops that manager's handler thread after
 * the base run.
 */
package activation;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.emergencymode.SemEmergencyManager;
import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.OperationUtils;
import com.samsung.android.fmm.common.vo.OperationVO;

import app.model.SessionCallback;

import fmm.operation.ExecutorManager;
import task.BaseOperation;

import org.json.JSONException;
import org.json.JSONObject;

public final class UltraPowerSavingOperation extends BaseOperation {
    /**
     * Set only when execute passes every check; it stays null after an early return, so run then
     * skips the thread shutdown.
     */
    public ExecutorManager worker;
    /**
     * Read by UpsmNetworkCallback.onAvailable to unregister itself once the mode is confirmed;
     * null leaves nothing to unregister.
     */
    public UpsmNetworkCallback networkCallback;

    public UltraPowerSavingOperation(Context context, FmmBackupManager fmmBackupManager, OperationVO operationVO, String name) {
        super(context, fmmBackupManager, operationVO, name);
    }

    @Override
    public final void run() {
        super.run();
        ExecutorManager executorManager = this.worker;
        if (executorManager != null) {
            HandlerThread handlerThread = (HandlerThread) executorManager.handlerThread;
            if (handlerThread != null) {
                // quitSafely lets messages already due run before the looper ends.
                handlerThread.quitSafely();
            }
        }
    }

    @Override
    public final boolean isAsync() {
        // execute returns before the mode is confirmed; the success report comes later from
        // UpsmNetworkCallback.
        return true;
    }

    @Override
    public final boolean isSupportedType(int mode) {
        // Only modes 1 and 3 are accepted; every other value is rejected.
        return mode == 1 || mode == 3;
    }

    @Override
    public final OperationVO execute(OperationVO operationVO) {
        String string;
        try {
            this.logger.debug("start " + operationVO.getOperation() + " mode turn on");
            // True picks the ultra power saving path; any other operation name takes the emergency
            // mode path.
            boolean equals = TextUtils.equals(operationVO.getOperation(), "UltraPowerSaving");
            // Incomplete setup ends the request with codes 2900/499, before any data is added or
            // set on the operation.
            if (isSetupIncomplete()) {
                lockPhoneStop(operationVO);
                operationVO.setOprnStatusCode("2900");
                operationVO.setOprnResultCode("499");
                LawmoUtil.reportLawmoOperation(this.context, operationVO);
                return operationVO;
            }
            JSONObject data = operationVO.getData();
            // A request without data still gets a fresh object, so the puts below cannot fail on
            // null.
            if (data == null) {
                data = new JSONObject();
            }
            data.put("state", "Y");
            data.put("batteryLevel", DeviceUtil.getBatteryLevel(this.context));
            if (equals) {
                // Below API 30 the service call is skipped and counts as success, so only an
                // explicit refusal stops this path.
                boolean turnOnSmartManagerPsm = Build.VERSION.SDK_INT >= 30 ? turnOnSmartManagerPsm() : true;
                int remainingUsageTime = getRemainingUsageTime();
                this.logger.debug("UsageTime : " + remainingUsageTime);
                data.put("maxStandByTime", remainingUsageTime);
                // A refusal is reported with 2800/1492, and the data still carries state, battery
                // level and maxStandByTime.
                if (!turnOnSmartManagerPsm) {
                    operationVO.setData(data);
                    lockPhoneStop(operationVO);
                    operationVO.setOprnStatusCode("2800");
                    operationVO.setOprnResultCode("1492");
                    LawmoUtil.reportLawmoOperation(this.context, operationVO);
                    return operationVO;
                }
            }
            // Applies to both paths. Same codes as the refusal above; only the added reason -4
            // tells the two cases apart.
            if (SemEmergencyManager.isEmergencyMode(this.context)) {
                this.logger.debug("Already em mode on");
                data.put("reason", -4);
                operationVO.setData(data);
                lockPhoneStop(operationVO);
                operationVO.setOprnStatusCode("2800");
                operationVO.setOprnResultCode("1492");
                LawmoUtil.reportLawmoOperation(this.context, operationVO);
                return operationVO;
            }
            operationVO.setData(data);
            // The operation is released before any listener is registered, so a restart caused by
            // the mode change does not run it again.
            lockPhoneStop(operationVO);
            try {
                // The requestor is only logged; a missing key or a JSON error gives "".
                string = data.has("requestor") ? data.getString("requestor") : "";
            } catch (JSONException e) {
                this.logger.warnWithException("requestor empty : ", e);
                string = "";
            }
            this.logger.debug(" Mode , CMD , Requestor: " + (equals ? 1 : 0) + " " + string);
            ExecutorManager executorManager = new ExecutorManager(this, operationVO);
            this.worker = executorManager;
            // The emergency path turns the mode on before registering its receiver; the pre-30
            // ultra path registers first.
            if (!equals) {
                OperationUtils.setEmergencyMode(this.context, true);
                this.worker.registerEmergencyReceiver(this.context);
            } else {
                if (Build.VERSION.SDK_INT >= 30) {
                    // On API 30 and above the mode was already requested from the service, so only
                    // observers are registered here.
                    executorManager.registerSettingsObservers(this.context);
                } else {
                    executorManager.registerEmergencyReceiver(this.context);
                    OperationUtils.setUltraPowerSavingMode(this.context, true);
                }
            }
        } catch (Exception e2) {
            // Any exception is logged and the operation is returned as it stands, with no report
            // sent.
            this.logger.logException(e2);
        }
        return operationVO;
    }

    /**
     * Calls "psm_turn_on" with limit_apps_and_home_screen set to 1 and returns false only when
     * error_id is 1003. A null reply, an exception or a missing error_id (default -1) all count as
     * success; "result" is logged but ignored, so result=false with error_id 5 still returns true.
     */
    public boolean turnOnSmartManagerPsm() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("limit_apps_and_home_screen", 1);
            Bundle call = this.context.getContentResolver().call("com.samsung.android.sm.dcapi", "psm_turn_on", (String) null, bundle);
            if (call == null) {
                this.logger.warn("wrong result");
                return true;
            }
            boolean result = call.getBoolean("result");
            this.logger.debug("result " + result);
            int errorId = call.getInt("error_id", -1);
            String string = call.getString("error_msg", "");
            this.logger.debug("result " + result + ", errId " + errorId + ", errMsg " + string);
            return errorId != 1003;
        } catch (Exception e) {
            this.logger.logException(e);
            return true;
        }
    }

    /**
     * API 30+ asks the provider's "rut_get_psm_time" for a long and casts it to int; older builds
     * call getBatteryRemainingUsageTime(2) by reflection. Any failure, including a null reply
     * bundle, returns 0.
     */
    public int getRemainingUsageTime() {
        try {
            this.logger.debug("getBatteryRemainingUsageTime : " + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT >= 30) {
                int remainingTime = (int) this.context.getContentResolver().call("com.samsung.android.sm.dcapi", "rut_get_psm_time", (String) null, (Bundle) null).getLong("time", 0L);
                this.logger.info("RUT as long " + remainingTime);
                return remainingTime;
            }
            return ((Integer) Class.forName("android.os.CustomFrequencyManager").getMethod("getBatteryRemainingUsageTime", Integer.TYPE).invoke(this.context.getSystemService("CustomFrequencyManagerService"), 2)).intValue();
        } catch (Exception e) {
            this.logger.logErrorWithException(" FAILED : getBatteryRemainingUsageTime by SmartManager", e);
            return 0;
        }
    }

    /**
     * Drops the operation from the session's reserved operations, so it is not run again after a
     * restart: each early outcome is reported at once, and turning the mode on may restart the
     * device.
     */
    public void lockPhoneStop(OperationVO operationVO) {
        ((SessionCallback) this.sessionCallback).releaseOperation(operationVO);
    }

    /**
     * True when the setup wizard property is non-empty and not "FINISH" (any case), or when
     * device_provisioned is 0. An empty property falls through to the provisioning check. Any
     * exception, including a missing device_provisioned setting, returns false and lets the
     * operation proceed.
     */
    public boolean isSetupIncomplete() {
        try {
            String setupWizardStatus = SemSystemProperties.get("persist.sys.setupwizard");
            this.logger.debug("SetupWizard Status : " + setupWizardStatus);
            if (!setupWizardStatus.isEmpty() && !"FINISH".equalsIgnoreCase(setupWizardStatus)) {
                this.logger.info("Not support upsm on setup wizard");
                return true;
            }
            int provisioned = Settings.Global.getInt(this.context.getContentResolver(), "device_provisioned");
            if (provisioned == 0) {
                this.logger.info("SetupWizard DEVICE_PROVISIONED : " + provisioned);
                return true;
            }
            return false;
        } catch (Exception e) {
            this.logger.logException(e);
            return false;
        }
    }
}
