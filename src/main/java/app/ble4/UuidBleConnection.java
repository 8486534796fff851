/*
 * Sends ring commands to a Bluetooth LE tracker and reads its ring state through a single
 * serviceFme characteristic, chosen by the characteristicUuid field. start_ring and stop_ring
 * become encrypted one-byte writes. handleWriteData reports the write status to the callback of
 * lastCommand and posts commandRunner, while a write that cannot be issued reports -1 at once. The
 * constructor leaves characteristicUuid unset, so it must be assigned before any command,
 * notification or monitoring call uses it.
 */
package app.ble4;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import app.ble3.CommandCallback;
import app.ble3.RingStateCallbackProxy;
import app.compat.CompatUtils;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import findmy.ble.GattUuids;

import java.util.UUID;

public final class UuidBleConnection extends BleConnection {
    // Characteristic used for ring commands and state notifications
    public UUID characteristicUuid;

    @Override
    public final void executeCommand(PendingCommand pendingCommand) {
        boolean sent = false;
        Bundle extras = pendingCommand.extras;
        String command = pendingCommand.command;
        DebugLogger debugLogger = this.logger;
        debugLogger.log("executeCommand " + command);
        if ("start_ring".equals(command)) {
            // The plain value 1 starts ringing and 0 stops it. Each is encrypted with key and iv
            // before the write.
            byte[] payload = CompatUtils.encryptBytes(this.key, new byte[]{1}, this.iv);
            debugLogger.log("executeCommand, START_RING:" + DeviceUtil.toHexString(payload));
            sent = writeCharacteristicValue(GattUuids.serviceFme, this.characteristicUuid, payload);
        } else if ("stop_ring".equals(command)) {
            byte[] payload = CompatUtils.encryptBytes(this.key, new byte[]{0}, this.iv);
            debugLogger.log("executeCommand, STOP_RING:" + DeviceUtil.toHexString(payload));
            sent = writeCharacteristicValue(GattUuids.serviceFme, this.characteristicUuid, payload);
        }
        // Any other command name never writes, so it takes this path and gets onError with -1. If
        // the callback throws RemoteException, the connection is dropped and commandRunner is not
        // posted.
        if (!sent) {
            debugLogger.log("executeCommand failed");
            CommandCallback commandCallback = pendingCommand.callback;
            if (commandCallback != null) {
                try {
                    commandCallback.onError(command, -1, extras);
                } catch (RemoteException e) {
                    debugLogger.log("executeCommand : RemoteException occur, disconnect");
                    disconnect();
                    return;
                }
            }
            this.handler.post(this.commandRunner);
        }
    }

    @Override
    public final void handleCharacteristicChanged(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        this.logger.log("handleCharacteristicChanged, " + GattUuids.describe(bluetoothGattCharacteristic.getUuid()));
        // Only the configured characteristic feeds ring state. The base handler is not called, so
        // changes on other characteristics are only logged.
        if (this.characteristicUuid.equals(bluetoothGattCharacteristic.getUuid())) {
            handleRingStateChanged(bluetoothGattCharacteristic);
        }
    }

    @Override
    public final void handleReadData(BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        // Reads on serviceFme are just logged, while reads from other services go to the base
        // handler.
        if (!GattUuids.serviceFme.equals(bluetoothGattCharacteristic.getService().getUuid())) {
            super.handleReadData(bluetoothGattCharacteristic, status);
            return;
        }
        this.logger.log("handleReadData, " + GattUuids.describe(bluetoothGattCharacteristic.getUuid()) + ", status:" + status);
    }

    @Override
    public final void handleMtuChanged(int mtu) {
        BluetoothGattService encryptionService = this.gatt.getService(GattUuids.serviceEncryption);
        BluetoothGattService fmeService = this.gatt.getService(GattUuids.serviceFme);
        // The encryption and FME services must both be present, otherwise the link is dropped
        // before the base MTU handling runs.
        if (encryptionService == null || fmeService == null) {
            this.logger.log("Gatt Service is not found");
            disconnect();
            return;
        }
        super.handleMtuChanged(mtu);
    }

    @Override
    public final void handleWriteData(BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        if (!GattUuids.serviceFme.equals(bluetoothGattCharacteristic.getService().getUuid())) {
            super.handleWriteData(bluetoothGattCharacteristic, status);
            return;
        }
        this.logger.log("handleWriteData, " + GattUuids.describe(bluetoothGattCharacteristic.getUuid()) + ", status:" + status);
        if (this.lastCommand == null) {
            return;
        }
        this.logger.log("handleWriteData, command:" + this.lastCommand);
        PendingCommand pendingCommand = this.lastCommand;
        CommandCallback commandCallback = pendingCommand.callback;
        if (commandCallback != null) {
            Bundle bundle = pendingCommand.extras;
            String action = pendingCommand.command;
            try {
                // A status of 0 is GATT success, and any other status is passed to onError
                // unchanged.
                if (status == 0) {
                    commandCallback.onSuccess(action, bundle);
                } else {
                    commandCallback.onError(action, status, bundle);
                }
            } catch (RemoteException e) {
                this.logger.log("handleReadData - RemoteException");
            }
        }
        // The runner is posted whatever the callback did, so processing continues after a
        // RemoteException.
        this.handler.post(this.commandRunner);
    }

    @Override
    public final boolean startRingStateMonitoring(RingStateCallbackProxy ringStateCallbackProxy) {
        // The proxy is registered with the base class first, and the returned value reflects only
        // whether indications were enabled.
        super.startRingStateMonitoring(ringStateCallbackProxy);
        return setCharacteristicIndication(this.characteristicUuid, true);
    }

    @Override
    public final void stopRingStateMonitoring() {
        // Stopping reverses the start order, disabling indications before the base stop runs.
        setCharacteristicIndication(this.characteristicUuid, false);
        super.stopRingStateMonitoring();
    }

    public UuidBleConnection(Context context, BluetoothDevice device, String deviceName, byte[] key, DebugLogger log) {
        super(context, device, deviceName, key, log);
    }
}
