package app.receiver;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import app.ble.BaseElveVioService;
import app.lba.TaskManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.vo.CFDevice;

/**
 * A task with two roles, chosen by the constructor that ran. Built with the messaging client it is
 * the push library's background sync that MultiplexReceiver type 0 starts once the network is
 * back. Built by the offline-finding helper's scan callback it handles one scan result: the
 * advertisement is parsed and the device is kept in the helper's device store with the time of
 * the scan callback.
 */
public final class ConnectivityTarget implements Runnable {
    // Messaging role
    public Object messaging;

    // Scan role
    public final BaseElveVioService service;
    public final Bundle result;
    public final long scanTime;
    public final OfflinePolicyManager policyManager;

    public ConnectivityTarget(Object messaging) {
        this.messaging = messaging;
        this.service = null;
        this.result = null;
        this.scanTime = 0L;
        this.policyManager = null;
    }

    public ConnectivityTarget(BaseElveVioService service, Bundle result, long scanTime, OfflinePolicyManager policyManager) {
        this.service = service;
        this.result = result;
        this.scanTime = scanTime;
        this.policyManager = policyManager;
    }

    /** Messaging role: whether the device has a connected network now. */
    public boolean isConnected() {
        Context context = ((FirebaseMessaging) this.messaging).b;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    @Override
    public void run() {
        if (this.service == null) {
            return;
        }
        try {
            ScanResult scanResult = this.result.getParcelable("scanResult");
            CFDevice device = FmeCommonUtils.parseScanResult(scanResult);
            if (device == null) {
                return;
            }
            device.setScannedTime(this.scanTime);
            // A stored find asks the helper service whether to start the location report, in the
            // form TaskManager.recordLocationReport uses after each report.
            if (this.service.deviceDatabase.handleScannedDevice(device)) {
                Intent report = new Intent("com.samsung.android.fme.FME_LOC_REPORT_CNT_ACTION");
                report.putExtra("reportCnt", TaskManager.getInstance().reportCount);
                report.setClassName(this.service.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioService");
                this.service.startService(report);
            }
        } catch (Exception e) {
            this.service.logger.logError("handle scan result", e);
        }
    }
}
