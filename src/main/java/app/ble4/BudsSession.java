/*
 * Drives a ring command channel on one GATT service of a remote device, layered on BleConnection.
 * After service discovery, handleMtuChanged resolves the command and notify characteristics and
 * then requests an MTU. executeCommand turns start_ring, stop_ring, mute_l and mute_r into framed
 * writes, and handleWriteData completes the command's callback and posts commandRunner for the
 * next one. handleCharacteristicChanged acknowledges some notify opcodes and reports mute changes
 * to ringStateCallback, sharing isRinging, leftMute and rightMute with the write path. Each frame
 * is 0xfd, a length of data bytes plus 2, a third byte, the data, the data's CRC-16 low byte
 * first, then 0xdd.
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

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;

import java.util.UUID;

public final class BudsSession
        extends
        BleConnection {
    /**
     * Used both by executeCommand and by the acknowledgements; handleMtuChanged resolves it into
     * commandCharacteristic.
     */
    public final UUID commandUuid = UUID.fromString("a7a48311-19c6-491b-aea6-7ea92b8f043a");
    public BluetoothGattCharacteristic commandCharacteristic;

    /**
     * This is the last known ring state. Mute commands are refused unless isRinging is set, and
     * every mute frame carries both leftMute and rightMute, so both must stay current. start_ring
     * sets both to 0 and stop_ring sets them back to the initial 1.
     */
    public boolean isRinging = false;
    public byte leftMute = 1;
    public byte rightMute = 1;
    /**
     * Only changes on this characteristic are handled, and the ring-state monitoring methods
     * switch notifications on and off for it.
     */
    public final UUID notifySpotUuid = UUID.fromString("a7a48322-19c6-491b-aea6-7ea92b8f043a");
    public BluetoothGattCharacteristic notifyCharacteristic;
    public final UUID serviceUuid = UUID.fromString("a7a473e9-19c6-491b-aea6-7ea92b8f043a");


    public BudsSession(Context context, BluetoothDevice device, byte[] key) {
        super(context, device, "buds", key, new DebugLogger("FmeBean"));
        readOnConnect = false;
    }

    @Override
    public final void handleCharacteristicChanged(BluetoothGattCharacteristic gattCharacteristic) {
        try {

            // Changes on any other characteristic fall through and are ignored.
            if (notifySpotUuid.equals(gattCharacteristic.getUuid())) {
                byte[] value = gattCharacteristic.getValue();
                // The opcode sits at index 3, after the start byte, the length and the third byte,
                // matching the frame layout.
                byte opcode = value[3];
                logger.info("handleCharacteristicChanged, value:" + DeviceUtil.toHexString(value));


                // Opcodes 96 and 97 get an acknowledgement whose data is the opcode followed by 0,
                // so its length byte is 4, which is 2 plus those 2 data bytes. That write carries
                // 96 or 97 at index 3, so handleWriteData ignores it and the queue does not move.
                if (opcode == 96 || opcode == 97) {
                    logger.verbose("sendAck");
                    int crc = crc16(new byte[]{opcode, 0});
                    byte[] ackPayload = {-3, 4, 16, opcode, 0, (byte) (crc & 255), (byte) (crc >> 8 & 255), -35};
                    commandCharacteristic.setValue(ackPayload);
                    gatt.writeCharacteristic(commandCharacteristic);
                    return;
                }

                // Without a registered ring-state callback, the remaining opcodes are dropped.
                RingStateCallbackProxy callbackProxy = ringStateCallback;
                if (callbackProxy != null) {
                    if (opcode == -93) {
                        // Bytes 4 and 5 carry the left and right mute flags.
                        handleMuteStateUpdated(value[4], value[5]);
                        return;
                    }
                    if (opcode == -95) {
                        try {
                            callbackProxy.setStateCode1(false);
                        } catch (RemoteException remoteException) {
                            remoteException.printStackTrace();
                        }
                        return;
                    }
                }

            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    @Override
    public final void handleMtuChanged(int status) {
        // Called from onServicesDiscovered whatever its status. The flag is set before any lookup,
        // so the later onMtuChanged goes on to requestHandshakeRead. If the service or either
        // characteristic is missing, the session disconnects instead and no MTU is requested.
        this.mtuRequested = true;
        BluetoothGattService gattService = gatt.getService(this.serviceUuid);
        if (gattService == null) {
            logger.error("Gatt Service is not found");
            disconnect();
            return;
        }
        commandCharacteristic = gattService.getCharacteristic(commandUuid);
        if (commandCharacteristic == null) {
            logger.error("Command Characteristic is not found");
            disconnect();
            return;
        }
        notifyCharacteristic = gattService.getCharacteristic(notifySpotUuid);
        if (notifyCharacteristic == null) {
            logger.error("Notify Characteristic is not found");
            disconnect();
            return;
        }
        // The result arrives in SessionGattCallback.onMtuChanged.
        gatt.requestMtu(517);
    }


    @Override
    public final void handleWriteData(BluetoothGattCharacteristic gattCharacteristic, int status) {
        byte[] request = gattCharacteristic.getValue();
        // Only writes whose index 3 holds a code that executeCommand writes go further: 0xa0 or
        // 0xa6 for start, 0xa1 for stop, 0xa2 for mute. Acknowledgement writes return here.
        byte param = request[3];
        if (param != -96 && param != -90 && param != -95 && param != -94) {
            return;
        }
        // No command is in flight, for example because SessionTask cleared it, so there is nothing
        // to complete.
        if (lastCommand == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder().append("handleWriteData -");

        UUID characteristicUuid = gattCharacteristic.getUuid();
        String characteristicName = "";
        if (this.serviceUuid.equals(characteristicUuid)) {
            characteristicName = "SERVICE_RING";
        } else if (this.commandUuid.equals(characteristicUuid)) {
            characteristicName = "CHAR_COMMAND";
        }
        stringBuilder.append(characteristicName);
        stringBuilder.append(", value:").append(DeviceUtil.toHexString(request));
        logger.info(stringBuilder.toString());


        CommandCallback lastCommandCallback = lastCommand.callback;
        if (lastCommandCallback != null) {
            var lastCommandName = lastCommand.command;
            var lastCommandExtras = lastCommand.extras;

            // Status 0 is BluetoothGatt.GATT_SUCCESS, and any other status goes to onError. A
            // RemoteException from the callback is only logged, and the queue still advances.
            try {
                if (status == 0) {
                    lastCommandCallback.onSuccess(lastCommandName, lastCommandExtras);
                } else {
                    lastCommandCallback.onError(lastCommandName, status, lastCommandExtras);
                }
            } catch (RemoteException e) {
                logger.error("handleReadData - RemoteException");
            }
        }

        // A successful write moves on to the next queued command here, not in executeCommand.
        handler.post(commandRunner);
    }

    @Override
    public final void executeCommand(PendingCommand pendingCommand) {
        boolean writeResult;

        String commandName = pendingCommand.command;
        logger.info("executeCommand, " + pendingCommand);
        Bundle pendingCommandExtras = pendingCommand.extras;
        // Mute commands are refused until start_ring has set isRinging, and they take the failure
        // path below.
        if (("mute_l".equals(commandName) || "mute_r".equals(commandName)) && !isRinging) {
            logger.info("executeCommand, start ring is not called");
            writeResult = false;
        } else {

            byte[] commandPayload = null;
            if ("start_ring".equals(commandName)) {
                Object onWeareable = null;
                if (pendingCommandExtras != null) {
                    onWeareable = pendingCommandExtras.get("F_RINGONWEARING");
                }

                // F_RINGONWEARING selects 0xa6 instead of 0xa0; null extras or a missing key count
                // as false.
                boolean ringOnWearable = onWeareable != null && (Boolean) onWeareable;

                byte earCode = ringOnWearable ? (byte) 0xa6 : (byte) 0xa0;


                int dataLength = 1;
                int crc = crc16(new byte[]{earCode});

                // Example: with earCode 0xa0 the frame is 7 bytes: 0xfd, 3, 0x00, 0xa0, CRC low,
                // CRC high, 0xdd. The CRC covers only the single data byte.
                byte[] payloadBytes = new byte[6 + dataLength];
                payloadBytes[0] = (byte) 0xfd;
                payloadBytes[1] = (byte) (2 + dataLength);
                payloadBytes[2] = (byte) 0x00;
                payloadBytes[3] = earCode;
                payloadBytes[4] = (byte) (crc & 0xff);
                payloadBytes[5] = (byte) ((crc >> 8) & 0xff);
                payloadBytes[6] = (byte) 0xdd;


                commandPayload = payloadBytes;
                // The state changes here, before the write is attempted, so a failed write still
                // leaves isRinging true.
                isRinging = true;
                leftMute = 0;
                rightMute = 0;
            } else if ("stop_ring".equals(commandName)) {
                byte earCode = (byte) 0xa1;
                int dataLength = 1;
                int crc = crc16(new byte[]{earCode});

                byte[] payloadBytes = new byte[6 + dataLength];

                payloadBytes[0] = (byte) 0xfd;
                payloadBytes[1] = (byte) (2 + dataLength);
                payloadBytes[2] = (byte) 0x00;
                payloadBytes[3] = earCode;
                payloadBytes[4] = (byte) (crc & 0xff);
                payloadBytes[5] = (byte) ((crc >> 8) & 0xff);
                payloadBytes[6] = (byte) 0xdd;

                commandPayload = payloadBytes;
                isRinging = false;
                leftMute = 1;
                rightMute = 1;
            } else if ("mute_l".equals(commandName) || "mute_r".equals(commandName)) {

                boolean stateBoolean = false;
                if (pendingCommandExtras != null) {
                    // Null extras or a missing state key give a flag of 0.
                    stateBoolean = pendingCommandExtras.getBoolean("state", stateBoolean);
                }
                byte stateFlag = (byte) (stateBoolean ? 1 : 0);

                byte rightMuteState;
                byte earCode = (byte) 0xa2;

                // Only the named side changes, and the other keeps its last value so the frame
                // reports both sides. Example: after start_ring both sides are 0, so mute_l with
                // state true sends data {0xa2, 1, 0} in a 9-byte frame whose length byte is 5.
                if ("mute_l".equals(commandName)) {
                    leftMute = stateFlag;
                } else {
                    rightMute = stateFlag;
                }
                rightMuteState = rightMute;
                int dataLength = 3;
                byte[] dataPayloadBytes = {earCode, leftMute, rightMuteState};


                // The CRC covers all three data bytes, not just the code.
                int crc = crc16(dataPayloadBytes);

                byte[] payloadBytes = new byte[(6 + dataLength)];

                payloadBytes[0] = (byte) 0xfd;
                payloadBytes[1] = (byte) (2 + dataLength);
                payloadBytes[2] = (byte) 0x00;
                payloadBytes[3] = dataPayloadBytes[0];
                payloadBytes[4] = dataPayloadBytes[1];
                payloadBytes[5] = dataPayloadBytes[2];
                payloadBytes[6] = (byte) (crc & 0xff);
                payloadBytes[7] = (byte) ((crc >> 8) & 0xff);
                payloadBytes[8] = (byte) 0xdd;
                commandPayload = payloadBytes;
            }


            // Any other command name leaves commandPayload null and fails.
            if (commandPayload == null) {
                logger.info("executeCommand : value is null");
                writeResult = false;
            } else {
                // Success needs setValue to return true and then writeCharacteristic to return
                // true.
                writeResult = commandCharacteristic.setValue(commandPayload);
            }
            if (writeResult) {
                logger.info("executeCommand : writeCharacteristic");
                writeResult = gatt.writeCharacteristic(commandCharacteristic);
            }
        }

        // On failure the callback gets error -1, and commandRunner is posted at once because no
        // write callback will come to advance the queue. If the callback's binder throws, the
        // session disconnects and the queue is not advanced here.
        if (!writeResult) {
            logger.error("executeCommand, failed");
            CommandCallback callback = pendingCommand.callback;
            if (callback != null) {
                try {
                    callback.onError(commandName, -1, pendingCommandExtras);
                } catch (RemoteException remoteException) {
                    logger.info("executeCommand : RemoteException occur, disconnect");
                    disconnect();
                    return;
                }
            }
            handler.post(commandRunner);
        }
    }

    @Override
    public final boolean startRingStateMonitoring(RingStateCallbackProxy ringStateCallback) {
        super.startRingStateMonitoring(ringStateCallback);
        // Notifications are requested on the characteristic resolved in handleMtuChanged, and that
        // call's result is returned.
        return setCharacteristicNotification(this.notifyCharacteristic, true);
    }

    @Override
    public final void stopRingStateMonitoring() {
        // Notifications are turned off before the base-class stop runs.
        setCharacteristicNotification(this.notifyCharacteristic, false);
        super.stopRingStateMonitoring();
    }

    /**
     * Only the bytes 1 and 0 change state, and any other value leaves that side untouched and
     * unreported. Left is reported through setStateCode3 and right through setStateCode2.
     * ringStateCallback must be non-null, which handleCharacteristicChanged checks before calling.
     */
    public final void handleMuteStateUpdated(byte leftMute, byte rightMute) {
        try {
            if (leftMute == 1) {
                this.logger.debug("handleMuteStateUpdated, lmute on");
                this.leftMute = 1;
                this.ringStateCallback.setStateCode3(true);
            } else if (leftMute == 0) {
                this.logger.debug("handleMuteStateUpdated, lmute off");
                this.leftMute = 0;
                this.ringStateCallback.setStateCode3(false);
            }
            if (rightMute == 1) {
                this.logger.debug("handleMuteStateUpdated, rmute on");
                this.rightMute = (byte) 1;
                this.ringStateCallback.setStateCode2(true);
            } else if (rightMute == 0) {
                this.logger.debug("handleMuteStateUpdated, rmute off");
                this.rightMute = (byte) 0;
                this.ringStateCallback.setStateCode2(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Byte-wise CRC-16 (polynomial 0x1021), starting from 0.
    public static int crc16(byte[] data) {
        int crc = 0;
        for (byte datum : data) {
            // Swaps the two bytes of the running value and mixes in the next byte, masked to
            // 0..255 so negative bytes do not sign-extend.
            int mixed = (((crc << 8) | (crc >>> 8)) & 65535) ^ (datum & 255);
            mixed ^= (mixed & 255) >> 4;
            mixed ^= (mixed << 12) & 65535;
            crc = mixed ^ (((mixed & 255) << 5) & 65535);
        }
        // Empty input returns 0.
        return crc & 65535;
    }
}
