/*
 * Starts online BLE advertising for a remote request. It reads the timeout, advertising interval
 * and finding ID from the operation's JSON data and passes them as extras to
 * FmeSupportFindingService in this app's package through startService. execute writes its outcome
 * into the passed operation's status and result codes and returns null on every path. Emergency
 * mode and any thrown exception set status 2900, a started service sets 2800/1200, and with BLE
 * off it only turns standalone BLE mode on and sets no codes.
 */
package activation;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.emergencymode.SemEmergencyManager;
import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.OperationVO;

import org.json.JSONObject;

import task.BaseOperation;

public final class BleAdvertisingOperation extends BaseOperation {

    public BleAdvertisingOperation(Context context, FmmBackupManager fmmBackupManager, OperationVO operation, String deviceId) {
        super(context, fmmBackupManager, operation, deviceId);
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final boolean isSupportedType(int type) {
        // Reports no type as supported, whatever the argument.
        return false;
    }

    @Override
    public final OperationVO execute(OperationVO operation) {
        Context context = this.context;
        FmmLogger log = this.logger;
        try {
            log.debug("startOperation");
            JSONObject jobj = operation.getData();
            // getString throws when a key is absent, so a missing interval, advtInterval or
            // findingId lands in the catch block with codes 2900/499 before any service is
            // started.
            String timeout = jobj.getString("interval");
            String advInterval = jobj.getString("advtInterval");
            String findingId = jobj.getString("findingId");
            log.debug("timeoutMillis : " + timeout + " , interval : " + advInterval + " , FindingID : " + findingId);
            if (SemEmergencyManager.isEmergencyMode(context)) {
                operation.setOprnStatusCode("2900");
                operation.setOprnResultCode("1507");
            } else if (vendor.Sem.isBleEnabled(BluetoothAdapter.getDefaultAdapter())) {
                Intent intent = new Intent("startOnlineAdvertising").setClassName(context.getPackageName(), "com.samsung.android.fme.plugin.FmeSupportFindingService");
                // The value read from the "interval" key goes out under the "timeoutMillis" extra,
                // and all three extras stay strings.
                intent.putExtra("timeoutMillis", timeout);
                intent.putExtra("advtInterval", advInterval);
                intent.putExtra("findingId", findingId);
                context.startService(intent);
                operation.setOprnStatusCode("2800");
                operation.setOprnResultCode("1200");
            } else {
                vendor.Sem.setStandAloneBleMode(BluetoothAdapter.getDefaultAdapter(), true);
            }
            return null;
        } catch (Exception ex) {
            log.logException(ex);
            operation.setOprnStatusCode("2900");
            operation.setOprnResultCode("499");
            return null;
        }
    }
}
