package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import app.fmm.ui.TaggedDelegate;
import com.samsung.android.fmm.common.util.FmmLogger;
import wearable.ble.BleController;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The basic BLE handler of BleManager (index 0), on the platform Bluetooth LE API: scans for the
 * offline-finding services (0xFD69 phones and wearables, 0xFD5A tags) and advertises service data
 * under 0xFD69. Callbacks are kept by identity so a callback is never started twice. Ranging,
 * messaging and the GATT message server belong to the MCF handler.
 */
public final class BleBasicManager implements BleController {
    public static BleBasicManager instance;
    public static final ParcelUuid SERVICE_UUID = ParcelUuid.fromString("0000FD69-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid SECONDARY_SERVICE_UUID = ParcelUuid.fromString("0000FD5A-0000-1000-8000-00805F9B34FB");

    public final int kind;
    public final FmmLogger logger = new FmmLogger("BleManager");
    public final HashMap<AdvertiseCallback, AdvertiseCallback> advertiseCallbacks = new HashMap<>();
    public final HashMap<ScanCallback, ScanCallback> scanCallbacks = new HashMap<>();
    public BluetoothManager bluetoothManager;
    public BluetoothLeScanner leScanner;
    public BluetoothLeAdvertiser leAdvertiser;
    // Annotation-argument slots read only by the kotlin-reflect library branches merged into
    // activation/NmsAuthManager and app/receiver/TagGeofenceController; no job runs through them.
    public Object annotationClass;
    public Object arguments;
    public Object classId;
    public Object loader;
    public Object results;
    public Object entries;

    public BleBasicManager(int kind) {
        this.kind = kind;
    }

    /**
     * Looks up the scanner and advertiser once Bluetooth is on; false while either is missing.
     */
    public boolean initBluetooth(Context context) {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (bluetoothManager == null) {
            logger.warn("Ble Manager is null");
            return false;
        }
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            logger.warn("Ble Adapter is null");
            return false;
        }
        if (leScanner == null) {
            leScanner = adapter.getBluetoothLeScanner();
        }
        if (leAdvertiser == null) {
            leAdvertiser = adapter.getBluetoothLeAdvertiser();
        }
        if (leScanner == null || leAdvertiser == null) {
            logger.warn("Ble Scanner or Advertiser is null");
            return false;
        }
        return true;
    }

    /**
     * The nearest platform mode to the requested window and interval (ms): scanning the whole
     * interval is low latency, half of it or more balanced, less low power.
     */
    public static ScanSettings buildScanSettings(int interval, int window) {
        int mode;
        if (interval <= 0 || window >= interval) {
            mode = ScanSettings.SCAN_MODE_LOW_LATENCY;
        } else if (window * 2 >= interval) {
            mode = ScanSettings.SCAN_MODE_BALANCED;
        } else {
            mode = ScanSettings.SCAN_MODE_LOW_POWER;
        }
        return new ScanSettings.Builder().setScanMode(mode).build();
    }

    /**
     * The nearest platform mode to the requested advertising interval (ms).
     */
    public static AdvertiseSettings buildAdvertiseSettings(int interval) {
        int mode;
        if (interval <= 100) {
            mode = AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY;
        } else if (interval <= 250) {
            mode = AdvertiseSettings.ADVERTISE_MODE_BALANCED;
        } else {
            mode = AdvertiseSettings.ADVERTISE_MODE_LOW_POWER;
        }
        return new AdvertiseSettings.Builder().setAdvertiseMode(mode).setConnectable(true)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH).build();
    }

    @Override
    public synchronized boolean startScan2(Context context, ScanCallback callback, int type, int interval, int window) {
        if (callback == null || !initBluetooth(context)) {
            logger.warn("Scan callback is null");
            return false;
        }
        if (scanCallbacks.get(callback) != null) {
            logger.warn("startScan(Basic) :  use same callback without stop.");
            return false;
        }
        scanCallbacks.put(callback, callback);
        ArrayList<ScanFilter> filters = new ArrayList<>();
        filters.add(new ScanFilter.Builder().setServiceUuid(SERVICE_UUID).build());
        filters.add(new ScanFilter.Builder().setServiceUuid(SECONDARY_SERVICE_UUID).build());
        leScanner.startScan(filters, buildScanSettings(interval, window), callback);
        return true;
    }

    @Override
    public synchronized void unregisterScanCallback(ScanCallback callback) {
        logger.debug("stopScan");
        if (scanCallbacks.get(callback) == null) {
            logger.warn("stopScan(Basic) : not exist callback. : scan(" + scanCallbacks.size() + "), advertising(" + advertiseCallbacks.size() + ")");
            return;
        }
        scanCallbacks.remove(callback);
        leScanner.stopScan(callback);
    }

    @Override
    public synchronized boolean isRegistered(ScanCallback callback) {
        return scanCallbacks.get(callback) != null;
    }

    /**
     * Advertises data as 0xFD69 service data; interval is the advertising interval in ms.
     */
    @Override
    public synchronized void startAdvertising(Context context, byte[] data, AdvertiseCallback callback, int type, int interval, int timeout) {
        if (data == null || callback == null || !initBluetooth(context)) {
            logger.debug("Invalid parameter");
            return;
        }
        if (advertiseCallbacks.get(callback) != null) {
            logger.warn("startAdvertise(Basic) :  use same callback without stop.");
            return;
        }
        advertiseCallbacks.put(callback, callback);
        AdvertiseData advertiseData = new AdvertiseData.Builder().setIncludeDeviceName(false)
                .addServiceUuid(SERVICE_UUID).addServiceData(SERVICE_UUID, data).build();
        leAdvertiser.startAdvertising(buildAdvertiseSettings(interval), advertiseData, callback);
    }

    @Override
    public synchronized void stopAdvertising2(Context context, AdvertiseCallback callback) {
        logger.debug("stopAdvertise");
        if (!initBluetooth(context) || advertiseCallbacks.get(callback) == null) {
            logger.warn("stopAdvertise(Basic) : callback doesn't exist.");
            return;
        }
        advertiseCallbacks.remove(callback);
        leAdvertiser.stopAdvertising(callback);
    }

    /**
     * Stops every scan and advertisement.
     */
    @Override
    public synchronized void initialize(Context context) {
        logger.info("stopAll (Basic)");
        for (ScanCallback callback : new ArrayList<>(scanCallbacks.keySet())) {
            unregisterScanCallback(callback);
        }
        for (AdvertiseCallback callback : new ArrayList<>(advertiseCallbacks.keySet())) {
            stopAdvertising2(context, callback);
        }
    }

    @Override
    public int connectDevice(Context context, String name, String iconUrl, TaggedDelegate delegate, int flag) {
        logger.info("not supported in basic api: openMessageServer");
        return -1;
    }

    @Override
    public void sendMessage(String uid, JSONObject payload) {
        logger.info("not supported in basic api: sendResponseMessage");
    }

    @Override
    public void shutdown() {
        logger.info("not supported in basic api: startRanging");
    }

    @Override
    public void cancelPendingRequests() {
        logger.info("not supported in basic api: stopRanging");
    }

    @Override
    public void resetState() {
        logger.info("not supported in basic api: unbindService");
    }

    @Override
    public void release() {
        logger.debug("release (Basic)");
    }
}
