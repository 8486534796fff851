/*
 * Tracks per-uid lost-mode timestamps and pending names for wearables, and renames a wearable's
 * Bluetooth device. setWearableName resolves the uid to a BluetoothDevice and tries
 * setNameMetadata first, falling back to setAlias when that returns false. restoreWearableName
 * replays a name held in pendingNames and then drops it. Both renaming methods lock the same
 * instance monitor, and the two maps are synchronized so each single get, put or remove is atomic.
 */
package com.samsung.android.fmm.operation.wearable.manager;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.WearableDeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LostModeManager {
    public static final FmmLogger LOG = new FmmLogger("LostModeDeviceManager");
    public final Map pendingNames = Collections.synchronizedMap(new HashMap());
    public final Map lostModeTimes = Collections.synchronizedMap(new HashMap());

    /**
     * Writes the name through device metadata only when the metadata read back has more than three
     * bytes and its fourth byte is positive; otherwise it returns false without writing so the
     * caller can fall back. The payload is two fixed header bytes, one length byte, then the UTF-8
     * name, so "abc" becomes 8, 3, 3, 97, 98, 99.
     */
    public static boolean setNameMetadata(BluetoothDevice bluetoothDevice, String name) {
        byte[] metadata = vendor.Sem.getMetadata(bluetoothDevice, new byte[]{(byte) 281, (byte) 1});
        if (metadata != null && metadata.length != 0) {
            LOG.debug("semGetMetadata(FEATURE_CHANGE_DEVICE_NAME) = " + Arrays.toString(metadata));
        } else {
            LOG.debug("semGetMetadata(FEATURE_CHANGE_DEVICE_NAME) = null");
        }
        if (metadata != null && metadata.length > 3 && metadata[3] > 0) {
            byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                stream.write(new byte[]{8, 3});
                // Only the low 8 bits of the UTF-8 byte count are written.
                stream.write((byte) bytes.length);
                stream.write(bytes);
            } catch (IOException e) {
                LOG.logException(e);
            }
            return vendor.Sem.setMetadata(bluetoothDevice, stream.toByteArray());
        }
        return false;
    }

    /**
     * Reports true while a stored lost-mode time is at most 10 seconds old: a time stored 3,500 ms
     * ago gives elapsed 3500, so it returns true and logs 10 - 3 = 7 seconds left. At 12,000 ms
     * the entry is removed and false is returned. A null or non-positive time returns false and
     * leaves the entry in place. Any exception removes the entry yet still reports true.
     */
    public final boolean isLostModeActive(String uid) {
        if (!this.lostModeTimes.containsKey(uid)) {
            return false;
        }
        try {
            long lastLostModeTime = -1L;
            if (this.lostModeTimes.containsKey(uid)) {
                Long storedTime = (Long) this.lostModeTimes.get(uid);
                if (storedTime != null) {
                    lastLostModeTime = storedTime;
                }
            }
            if (lastLostModeTime > 0) {
                long elapsed = System.currentTimeMillis() - lastLostModeTime;
                if (elapsed <= 10000) {
                    LOG.warn("Already configured Device as lost. : " + uid);
                    FmmLogger logger = LOG;
                    logger.warn("LostMode lock will be released this seconds later : " + (10 - (elapsed / 1000)));
                    return true;
                }
                this.lostModeTimes.remove(uid);
                FmmLogger logger = LOG;
                logger.info("LostMode was configured in the past : " + (elapsed / 1000));
                return false;
            }
            return false;
        } catch (Exception e) {
            LOG.logException(e);
            this.lostModeTimes.remove(uid);
            return true;
        }
    }

    public final void restoreWearableName(String uid) {
        synchronized (this) {
            if (this.pendingNames.containsKey(uid)) {
                // Applies the held name and then removes the entry, whether or not the rename took
                // effect.
                setWearableName(uid, (String) this.pendingNames.get(uid));
                this.pendingNames.remove(uid);
            } else {
                LOG.debug("not exist uid for restore : " + LogUtils.maskValue(uid));
            }
        }
    }

    public final synchronized void setWearableName(String uid, String name) {
        BluetoothDevice bluetoothDevice = WearableDeviceUtil.getBluetoothDevice(uid);
        if (bluetoothDevice != null) {
            if (!setNameMetadata(bluetoothDevice, name)) {
                vendor.Sem.setAlias(bluetoothDevice, name);
            }
            LOG.info("setWearableName : " + name);
        } else {
            LOG.warn("Bluetooth Device is null : " + uid);
        }
    }
}
