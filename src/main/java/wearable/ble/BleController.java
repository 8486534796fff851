/*
 * Declares the Bluetooth LE operations the program calls through one type. They cover connecting
 * to a device by address and name with a TaggedDelegate, scanning and advertising through the
 * platform's ScanCallback and AdvertiseCallback, and sending a JSON payload under a uid string,
 * plus calls to initialize, shut down, reset and release. Only signatures are given here, so call
 * order and behaviour rest with each implementation.
 */
package wearable.ble;

import app.fmm.ui.TaggedDelegate;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.ScanCallback;
import android.content.Context;

import org.json.JSONObject;

public interface BleController {

    void cancelPendingRequests();

    int connectDevice(Context context, String address, String name, TaggedDelegate delegate, int flag);

    boolean startScan2(Context context,
                        ScanCallback callback,
                        int timeout,
                        int power,
                        int flags);

    void unregisterScanCallback(ScanCallback callback);

    void startAdvertising(Context context,
                           byte[] data,
                           AdvertiseCallback callback,
                           int d1, int d2, int d3);

    void stopAdvertising2(Context context, AdvertiseCallback callback);

    void sendMessage(String uid, JSONObject payload);

    void initialize(Context context);

    void shutdown();

    void resetState();

    void release();

    boolean isRegistered(ScanCallback callback);
}
