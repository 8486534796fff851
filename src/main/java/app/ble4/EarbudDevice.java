/*
 * Adds earbud behaviour to the profiled connection: mute_l and mute_r commands write a one-byte
 * encrypted state to charSpare2 or charSpare3 under serviceFme, and changes on those two
 * characteristics are decrypted with key and iv and passed to the ring-state callback as a
 * boolean. Other commands and characteristics fall through to the superclass.
 */
package app.ble4;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import app.ble3.CommandCallback;
import app.compat.CompatUtils;
import findmy.ble.GattUuids;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;

import java.util.UUID;

/**
 * Earbud BLE connection.
 *
 * Overrides the base flow:
 *   executeCommand     — "mute_l" / "mute_r" write the encrypted state byte to charSpare2/3.
 *   handleCharacteristicChanged — changes on charSpare2/3 are decrypted and reported
 *                        to the ring state callback.
 *   isWearableDevice   — true for tws/hearable name patterns.
 */
public final class EarbudDevice extends ProfiledBleConnection {

    public EarbudDevice(Context context, BluetoothDevice device, String deviceName,
            byte[] key, DebugLogger logger, int type) {
        super(context, device, deviceName, key, logger, type);
    }

    /**
     * Plain substring match on deviceName, so any name containing "tws" or "hearable" anywhere
     * counts.
     */
    @Override
    public final boolean isWearableDevice() {
        return deviceName.contains("hearable") || deviceName.contains("tws");
    }

    /**
     * Other commands go to the superclass. When the write cannot be made, the callback gets error
     * -1 and commandRunner is posted again; after a started write, nothing is posted from this
     * method.
     */
    @Override
    public final void executeCommand(PendingCommand cmd) {
        String command = cmd.command;
        logger.debug("executeCommand " + command);

        if (!"mute_l".equals(command) && !"mute_r".equals(command)) {
            super.executeCommand(cmd);
            return;
        }

        // Single-byte mute state (1 / 0) taken from extras.getBoolean("state")
        Bundle extras = cmd.extras;
        // Missing extras and a missing "state" key both give the byte 0.
        boolean on = extras != null && extras.getBoolean("state", false);
        byte[] plain = new byte[] { on ? (byte) 1 : (byte) 0 };

        // Encrypted with the same key and iv as the handshake value.
        byte[] encrypted = CompatUtils.encryptBytes(key, plain, iv);
        logger.debug("executeCommand, START:" + DeviceUtil.toHexString(encrypted));

        // mute_l goes to charSpare2, any other mute command here (mute_r) to charSpare3.
        UUID targetChar = "mute_l".equals(command) ? GattUuids.charSpare2 : GattUuids.charSpare3;
        boolean ok = writeCharacteristicValue(GattUuids.serviceFme, targetChar, encrypted);
        if (!ok) {
            logger.debug("executeCommand failed");
            CommandCallback cb = cmd.callback;
            if (cb != null) {
                try {
                    cb.onError(command, -1, extras);
                } catch (RemoteException e) {
                    logger.debug("executeCommand : RemoteException occur, disconnect");
                    disconnect();
                    return;
                }
            }
            handler.post(commandRunner);
        }
    }

    /**
     * Any first byte other than 1, including 0, reports false, unlike handleRingStateChanged,
     * which ignores values other than 0 and 1. Without a ring-state callback the value is not even
     * decrypted; changes on other characteristics go to the superclass.
     */
    @Override
    public final void handleCharacteristicChanged(BluetoothGattCharacteristic chr) {
        logger.debug("handleCharacteristicChanged, " + GattUuids.describe(chr.getUuid()));
        if (GattUuids.charSpare2.equals(chr.getUuid()) || GattUuids.charSpare3.equals(chr.getUuid())) {
            if (ringStateCallback == null) return;
            try {
                byte[] data = chr.getValue();
                byte[] plain = CompatUtils.decryptBytes(key, data, iv);
                if (plain == null) {
                    logger.debug("handleCharacteristicChanged, invalid data");
                    return;
                }
                logger.debug("handleCharacteristicChanged, value:" + DeviceUtil.toHexString(plain));
                boolean mute = plain[0] == 1;
                ringStateCallback.setStateCode1(mute);
            } catch (RemoteException e) {
                logger.debug("handleCharacteristicChanged : RemoteException occur, disconnect");
                disconnect();
            }
            return;
        }
        super.handleCharacteristicChanged(chr);
    }
}
