/*
 * Android BLE scanning calls onScanResult for each match. This callback wraps the result in a
 * Bundle under the key scanResult and hands it to the target's handler or executor, so the scan
 * callback itself does no further processing.
 */
package app.scan;

import app.ble.BaseElveVioService;
import app.receiver.ConnectivityTarget;

import android.app.Service;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.fme.uta.UnknownTagAlertService;

/**
 * Sends each BLE scan result to one of three targets chosen by mode: 0 a Handler, 1 a
 * BaseElveVioService, any other value an UnknownTagAlertService. The target's type must
 * match its mode, or the cast throws ClassCastException.
 */
public final class ScanResultForwarder extends ScanCallback{
    public final Object target;
    public final int mode;

    /**
     * A Handler target always uses mode 0.
     */
    public ScanResultForwarder(Handler handler) {
        this.target = handler;
        this.mode = 0;
    }
    public ScanResultForwarder(Service service, int mode){
        this.mode = mode;
        this.target = service;
    }
    @Override
    public final void onScanResult(int i, ScanResult scanResult) {
        switch (this.mode) {
            case 0:
                // Mode 0 forwards every result, including one whose device is null, as a plain
                // Message with no what code.
                super.onScanResult(i, scanResult);
                Message obtainMessage = new Message();
                Bundle bundle = new Bundle();
                bundle.putParcelable("scanResult", scanResult);
                obtainMessage.setData(bundle);
                ((Handler) this.target).sendMessage(obtainMessage);
                return;
            case 1:
                super.onScanResult(i, scanResult);
                BaseElveVioService service = (BaseElveVioService) this.target;
                try {
                    if (scanResult != null && scanResult.getDevice() != null) {
                        Bundle resultBundle = new Bundle();
                        resultBundle.putParcelable("scanResult", scanResult);
                        // The ConnectivityTarget task carries the receive time and the service's
                        // policy manager, and it runs on the service's executor rather than in the
                        // scan callback.
                        service.executor.execute(new ConnectivityTarget((BaseElveVioService) this.target, resultBundle, System.currentTimeMillis(), service.policyManager));
                    } else {
                        service.logger.debug("Scanned device is null");
                    }
                } catch (Exception e3) {
                    // A failure while handing off the result is logged and scanning is stopped.
                    service.logger.logError(e3);
                    service.stopScan();
                }
                return;
            default:
                super.onScanResult(i, scanResult);
                // Results without a device are dropped silently here, whereas mode 1 logs them.
                if (scanResult != null && scanResult.getDevice() != null) {
                    Message obtainMessage2 = new Message();
                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelable("scanResult", scanResult);
                    obtainMessage2.setData(bundle2);
                    ((UnknownTagAlertService) this.target).geofenceExitHandler.sendMessage(obtainMessage2);
                    return;
                }
                return;
        }
    }
}
