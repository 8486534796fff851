/*
 * Locks the device on a remote request. It first rejects demo-mode devices and requests with
 * missing fields. It then stores the lock message and restriction phone number in system settings,
 * saves the remote password, broadcasts the keyguard lock action to all users and checks
 * isFmmLockEnabled for the current user. That answer sets the result codes and, when true, the
 * download block. The request payload is then emptied, a lock message service is started and, if
 * the optional "reboot" field equals "y" ignoring case, a DispatchTask is scheduled 3 seconds
 * later.
 */
package activation;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;

import app.fold.DispatchTask;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.LockPatternHelper;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.widget.SemLockPatternUtils;

import java.util.Timer;

import org.json.JSONObject;

import task.BaseOperation;

public final class LockPhoneOperation extends BaseOperation {

    public LockPhoneOperation(Context context, FmmBackupManager fmmBackupManager, OperationVO operation, String deviceId) {
        super(context, fmmBackupManager, operation, deviceId);
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final boolean isSupportedType(int type) {
        return type == 1;
    }

    @Override
    public final OperationVO execute(OperationVO operation) {
        this.logger.debug("Start Lock My Phone service");
        String password;
        String lockMessage;
        String phoneNumber;
        String isRebootEnable;
        try {
            // Demo mode returns 2900/499 before any field is read or any setting is written.
            if (DeviceUtil.isShopDemoMode(this.context)) {
                this.logger.logError("Lock operation not allowed on demo mode");
                operation.setOprnStatusCode("2900");
                operation.setOprnResultCode("499");
                return operation;
            }
            password = operation.getData().getString("password");
            lockMessage = operation.getData().getString("lockMessage");
            phoneNumber = operation.getData().getString("restrictionNumber");
            // password, lockMessage and restrictionNumber are required, because getString throws
            // on a missing key and the catch returns 2900/499 with nothing changed; reboot is
            // optional and defaults to "N".
            isRebootEnable = operation.getData().has("reboot") ? operation.getData().getString("reboot") : "N";
        } catch (Exception ex2) {
            this.logger.logException(ex2);
            operation.setOprnStatusCode("2900");
            operation.setOprnResultCode("499");
            return operation;
        }
        // All three settings and the password are stored before the lock broadcast below is sent.
        Settings.System.putString(this.context.getContentResolver(), "lock_fmm_enabled", String.valueOf(0));
        Settings.System.putString(this.context.getContentResolver(), "lock_fmm_Message", lockMessage);
        Settings.System.putString(this.context.getContentResolver(), "lock_fmm_phone", phoneNumber);
        new LockPatternHelper(this.context).saveRemotePassword(password);
        Intent intent = new Intent("com.samsung.internal.policy.impl.Keyguard.PCW_LOCKED");
        intent.addFlags(32);
        this.context.sendBroadcastAsUser(intent, vendor.Sem.allUsers());
        SemLockPatternUtils pattern = new SemLockPatternUtils(this.context);
        boolean result = pattern.isFmmLockEnabled(vendor.Sem.myUserId());
        this.logger.debug("Lock operation result : " + result);
        // Example: isFmmLockEnabled returning true gives result 1200 and status 2800 and sets the
        // download block; false gives 499 and 2900 and leaves the block untouched.
        operation.setOprnResultCode(result ? "1200" : "499");
        operation.setOprnStatusCode(result ? "2800" : "2900");
        if (result) {
            DeviceUtil.setDownloadBlock(true);
        }
        try {
            this.logger.debug("Reset Lock Data to report");
            // Replaces the payload, which still holds the password and message, so the returned
            // operation no longer carries them.
            operation.setData(new JSONObject());
        } catch (Exception ex) {
            this.logger.logException(ex);
        }
        Intent intent2 = new Intent("com.samsung.internal.policy.impl.Keyguard.PCW_LOCKED");
        intent2.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.message.FmmLockMessageService");
        this.context.startService(intent2);
        try {
            this.logger.info("set reboot timer : " + isRebootEnable);
            // The reboot timer is set whatever the lock result was; "Y" and "y" both match, while
            // "N" or an empty value skips it.
            if (!TextUtils.isEmpty(isRebootEnable) && isRebootEnable.equalsIgnoreCase("y")) {
                Timer timer = new Timer();
                timer.schedule(new DispatchTask(4, this), 3000L);
            }
        } catch (Exception ex) {
            this.logger.logException(ex);
        }
        return operation;
    }
}
