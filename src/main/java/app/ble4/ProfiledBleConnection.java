/*
 * Drives ring and LED commands on a Bluetooth LE tracker through BleConnection, with the integer
 * profile choosing which characteristics and byte values are used. executeCommand encrypts a
 * one-byte value with key and iv and writes it to a characteristic of serviceFme. handleWriteData
 * later reports that write's status to the callback of lastCommand and posts commandRunner so the
 * next command can run. Incoming notifications are decrypted and turned into ring-state updates,
 * and startRingStateMonitoring and stopRingStateMonitoring switch indications on the matching
 * characteristic. Profiles 0, 1 and 2 override most callbacks, profile 3 only changes
 * handleConnected, and any other value uses BleConnection unchanged.
 */
package app.ble4;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.ble3.CommandCallback;
import app.ble3.ConnectionCallback;
import app.ble3.RingStateCallbackProxy;
import app.compat.CompatUtils;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import findmy.ble.GattUuids;

import java.util.UUID;

public class ProfiledBleConnection extends BleConnection {
  // Selects which device variant's characteristics and commands are used
  public final int profile;

  public ProfiledBleConnection(
      Context context,
      BluetoothDevice device,
      String deviceName, byte[] key,
      DebugLogger log, int profile) {
    super(context, device, deviceName, key, log);
    this.profile = profile;
  }

  /**
   * Each profile maps the command name to a plain byte value and writes it. An unrecognised name
   * leaves the value null, which counts as a failure without any write being attempted.
   */
  @Override
  public void executeCommand(PendingCommand command) {
    String errorMessage;
    switch (profile) {
      case 0: {
        Bundle result = command.extras;
        String action = command.command;
        logger.log("executeCommand " + action);
        // Ring commands go to the alarm characteristic by default, and the ranging commands switch
        // to charMcfGatt. In both cases 1 means start and a zero byte means stop.
        UUID characteristicUUID = GattUuids.charAlarm;
        byte[] payload = null;
        if ("start_ring".equals(action)) {
          byte[] alarmState = new byte[]{1};
          payload = alarmState;
        } else if ("stop_ring".equals(action)) {
          byte[] alarmState = new byte[1];
          payload = alarmState;
        } else if ("start_ranging".equals(action)) {
          byte[] alarmState = new byte[]{1};
          characteristicUUID = GattUuids.charMcfGatt;
          payload = alarmState;
        } else if ("stop_ranging".equals(action)) {
          byte[] alarmState = new byte[1];
          characteristicUUID = GattUuids.charMcfGatt;
          payload = alarmState;
        }
        // The null check short-circuits, so encryption and the write are skipped for unknown
        // commands. onSuccess is only ever called from handleWriteData, once the write completes.
        boolean success = payload != null && writeCharacteristicValue(GattUuids.serviceFme, characteristicUUID,
            CompatUtils.encryptBytes(key, payload, iv));
        // On failure the caller receives onError with code -1, and commandRunner is posted because
        // no write completion will follow. If the callback throws RemoteException, the connection
        // is dropped and the runner is not posted.
        if (!success) {
          errorMessage = "executeCommand failed";
          logger.log(errorMessage);
          CommandCallback commandCallback = command.callback;
          if (commandCallback != null) {
            try {
              commandCallback.onError(action, -1, result);
            } catch (RemoteException e) {
              logger.log("executeCommand : RemoteException occur, disconnect");
              disconnect();
              return;
            }
          }
          handler.post(commandRunner);
        }
        return;
      }
      case 1: {
        Bundle result = command.extras;
        String action = command.command;
        logger.log("executeCommand " + action);
        byte[] ledState = null;
        // The label only feeds the log line, so start_led_straight is logged under START_RING:.
        String label = "START_RING:";
        if ("start_ring".equals(action)) {
          // Profile 1 writes to charLed: 1 starts ringing, 2 turns the LED on straight, and 0
          // stops.
          ledState = new byte[]{1};
        } else if ("start_led_straight".equals(action)) {
          ledState = new byte[]{2};
        } else if ("stop_ring".equals(action)) {
          ledState = new byte[]{0};
          label = "STOP_RING:";
        }

        boolean success = false;
        if (ledState != null) {
          // Encryption happens before logging, so the hex in the log is the encrypted value, not
          // the plain state byte.
          ledState = CompatUtils.encryptBytes(this.key, ledState, this.iv);
          logger.log("executeCommand, " + label + DeviceUtil.toHexString(ledState));
          success = writeCharacteristicValue(GattUuids.serviceFme, GattUuids.charLed, ledState);
        }
        if (!success) {
          errorMessage = "executeCommand failed";
          logger.log(errorMessage);
          CommandCallback commandCallback = command.callback;
          if (commandCallback != null) {
            try {
              commandCallback.onError(action, -1, result);
            } catch (RemoteException e) {
              logger.log("executeCommand : RemoteException occur, disconnect");
              disconnect();
              return;
            }
          }
          handler.post(commandRunner);
        }
        return;
      }
      case 2: {
        Bundle result = command.extras;
        String action = command.command;
        logger.log("executeCommand " + action);

        byte[] alarm = null;
        String label = "START:";
        if ("start_ring".equals(action)) {
          // Profile 2 knows only start_ring and stop_ring, both written to charAlarm. Ranging
          // commands fail with -1 here.
          alarm = new byte[]{1};
        } else if ("stop_ring".equals(action)) {
          alarm = new byte[]{0};
          label = "STOP:";
        }

        boolean success = false;
        if (alarm != null) {
          alarm = CompatUtils.encryptBytes(this.key, alarm, this.iv);
          logger.log("executeCommand, " + label + DeviceUtil.toHexString(alarm));
          success = writeCharacteristicValue(GattUuids.serviceFme, GattUuids.charAlarm, alarm);
        }
        if (!success) {
          errorMessage = "executeCommand failed";
          logger.log(errorMessage);
          CommandCallback commandCallback = command.callback;
          if (commandCallback != null) {
            try {
              commandCallback.onError(action, -1, result);
            } catch (RemoteException e) {
              logger.log("executeCommand : RemoteException occur, disconnect");
              disconnect();
              return;
            }
          }
          handler.post(commandRunner);
        }
        return;
      }
    }
    // Profile 3 and any unknown profile use the base command handling.
    super.executeCommand(command);
  }

  @Override
  public void handleCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
    String message;
    switch (profile) {
      case 0: {
        // Profile 0 leaves decoding of alarm notifications to the base handleRingStateChanged.
        message = "handleCharacteristicChanged, " + GattUuids.describe(characteristic.getUuid());
        logger.log(message);
        if (GattUuids.charAlarm.equals(characteristic.getUuid())) {
          handleRingStateChanged(characteristic);
        }
        return;
      }
      case 1: {
        message = "handleCharacteristicChanged, " + GattUuids.describe(characteristic.getUuid());
        logger.log(message);
        // Notifications are dropped until a ring-state callback exists, and only charLed changes
        // are decoded.
        if (GattUuids.charLed.equals(characteristic.getUuid()) && ringStateCallback != null) {
          try {
            byte[] value = characteristic.getValue();
            // A null from decryptBytes is treated as undecodable data: it is logged and no state
            // is reported.
            byte[] decrypted = CompatUtils.decryptBytes(this.key, value, this.iv);
            if (decrypted == null) {
              logger.log("handleCharacteristicChanged, invalid data");
            } else {
              logger.log("handleCharacteristicChanged, value:" + DeviceUtil.toHexString(decrypted));
              // Only the first decrypted byte is read, so a non-null result must hold at least one
              // byte. 0 (stopped) reports false and 2 (straight LED on) reports true. Any other
              // value leaves the ring state untouched.
              if (decrypted[0] == 0) {
                ringStateCallback.setStateCode1(false);
              } else if (decrypted[0] == 2) {
                ringStateCallback.setStateCode1(true);
              }
            }
          } catch (RemoteException e) {
            this.logger.log("handleCharacteristicChanged : RemoteException occur, disconnect");
            disconnect();
          }
        }
        return;
      }
      case 2: {
        message = "handleCharacteristicChanged, " + GattUuids.describe(characteristic.getUuid());
        logger.log(message);
        // Profile 2 treats changes on any of the three characteristics as ring-state updates.
        if ((GattUuids.charAlarm.equals(characteristic.getUuid())
            || GattUuids.charSpare1.equals(characteristic.getUuid()) || GattUuids.charLed.equals(characteristic.getUuid()))
            && ringStateCallback != null) {
          try {
            byte[] value = characteristic.getValue();
            byte[] decrypted = CompatUtils.decryptBytes(this.key, value, this.iv);
            if (decrypted == null) {
              logger.log("handleCharacteristicChanged, invalid data");
            } else {
              logger.log("handleCharacteristicChanged, value:" + DeviceUtil.toHexString(decrypted));
              // A first byte of 1 or 2 reports ringing and any other value reports not ringing, so
              // every decoded notification updates the state. For example, {2} gives true while
              // {0} or {5} gives false.
              boolean on = decrypted[0] == 1 || decrypted[0] == 1 || decrypted[0] == 2 || (decrypted[0] == 1);
              ringStateCallback.setStateCode1(on);
            }
          } catch (RemoteException e) {
            this.logger.log("handleCharacteristicChanged : RemoteException occur, disconnect");
            disconnect();
          }
        }
        return;
      }
    }
    // Profiles without their own notification handling use the base behaviour.
    super.handleCharacteristicChanged(characteristic);
  }

  @Override
  public void handleConnected() {
    // For profile 3, sendDeviceReady runs only after onConnected returns without throwing. With no
    // callback, neither runs and the base handler is skipped entirely.
    switch (profile) {
      case 3: {
        this.connected = true;
        ConnectionCallback callback = this.callback;
        if (callback != null) {
          try {
            callback.onConnected();
            sendDeviceReady();
          } catch (RemoteException e) {
            this.logger.log("handleConnected : RemoteException occur, disconnect");
            disconnect();
          }
        }
        return;
      }
    }
    super.handleConnected();
  }

  @Override
  public void handleDisconnected(String message) {
    switch (profile) {
      case 1: {
        // Profile 1 first sends the disconnect reason to the callback's remote binder as a raw
        // transaction. Because a RemoteException is only logged, super.handleDisconnected still
        // runs afterwards.
        DebugLogger debugLogger = this.logger;
        ConnectionCallback callback = this.callback;
        if (this.callback != null) {
          try {
            debugLogger.logDetail("arguments : " + message);
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
              // Binder call to the remote connection callback, transaction code 4
              data.writeInterfaceToken("com.samsung.android.fme.plugin.ble.BleConnectionCallback");
              data.writeString(message);
              callback.remote.transact(4, data, reply, 0);
              // readException raises any exception that the remote side wrote into the reply. The
              // finally block recycles both parcels whether or not it throws.
              reply.readException();
            } finally {
              reply.recycle();
              data.recycle();
            }
          } catch (RemoteException e) {
            debugLogger.log("handleDisconnected : RemoteException");
          }
        }
        super.handleDisconnected(message);
        return;
      }
    }
    super.handleDisconnected(message);
  }

  @Override
  public void handleReadData(BluetoothGattCharacteristic characteristic, int status) {
    switch (profile) {
      case 0: {
        // For these profiles, reads on serviceFme are only logged and reach no callback. Reads
        // from other services go to the base handler.
        if (!GattUuids.serviceFme.equals(characteristic.getService().getUuid())) {
          super.handleReadData(characteristic, status);
          return;
        }
        String message = "handleReadData, " + GattUuids.describe(characteristic.getUuid()) + ", status:" + status;
        logger.log(message);
        return;
      }
      case 1: {
        if (!GattUuids.serviceFme.equals(characteristic.getService().getUuid())) {
          super.handleReadData(characteristic, status);
          return;
        }
        String message = "handleReadData, " + GattUuids.describe(characteristic.getUuid()) + ", status:" + status;
        logger.log(message);
        return;
      }
      case 2: {
        if (!GattUuids.serviceFme.equals(characteristic.getService().getUuid())) {
          super.handleReadData(characteristic, status);
          return;
        }
        String message = "handleReadData, " + GattUuids.describe(characteristic.getUuid()) + ", status:" + status;
        logger.log(message);
        return;
      }
    }
    super.handleReadData(characteristic, status);
  }

  @Override
  public void handleMtuChanged(int mtu) {
    switch (profile) {
      case 0: {
        // The encryption and FME services must both be present. If either is missing, the link is
        // dropped and the base MTU handling is skipped.
        BluetoothGattService encryptionService = gatt.getService(GattUuids.serviceEncryption);
        BluetoothGattService fmeService = gatt.getService(GattUuids.serviceFme);
        if (encryptionService == null || fmeService == null) {
          logger.log("Gatt Service is not found");
          disconnect();
        } else {
          super.handleMtuChanged(mtu);
        }
        return;
      }
      case 1: {
        BluetoothGattService encryptionService = gatt.getService(GattUuids.serviceEncryption);
        BluetoothGattService fmeService = gatt.getService(GattUuids.serviceFme);
        if (encryptionService == null || fmeService == null) {
          logger.log("Gatt Service is not found");
          disconnect();
        } else {
          super.handleMtuChanged(mtu);
        }
        return;
      }
      case 2: {
        BluetoothGattService encryptionService = gatt.getService(GattUuids.serviceEncryption);
        BluetoothGattService fmeService = gatt.getService(GattUuids.serviceFme);
        if (encryptionService == null || fmeService == null) {
          logger.log("Gatt Service is not found");
          disconnect();
        } else {
          super.handleMtuChanged(mtu);
        }
        return;
      }
    }
    super.handleMtuChanged(mtu);
  }

  @Override
  public void handleWriteData(BluetoothGattCharacteristic characteristic, int status) {
    String message;
    switch (profile) {
      case 0: {
        // Only writes to serviceFme complete a command here. If lastCommand is null, the method
        // returns without posting commandRunner.
        if (!GattUuids.serviceFme.equals(characteristic.getService().getUuid())) {
          super.handleWriteData(characteristic, status);
        } else {
          message = "handleWriteData, " + GattUuids.describe(characteristic.getUuid()) + ", status:" + status;
          logger.log(message);
          if (this.lastCommand == null) {
            return;
          }
          this.logger.log("handleWriteData, command:" + this.lastCommand);
          PendingCommand command = this.lastCommand;
          CommandCallback commandCallback = command.callback;
          if (commandCallback != null) {
            Bundle result = command.extras;
            String action = command.command;
            try {
              // Any other status is passed through to onError unchanged.
              if (status == BluetoothGatt.GATT_SUCCESS) {
                commandCallback.onSuccess(action, result);
              } else {
                commandCallback.onError(action, status, result);
              }
            } catch (RemoteException e) {
              logger.log("handleReadData - RemoteException");
            }
          }
          // The runner is posted even when the callback throws. Unlike executeCommand, a failed
          // callback here does not disconnect.
          this.handler.post(this.commandRunner);
        }
        return;
      }
      case 1: {
        if (!GattUuids.serviceFme.equals(characteristic.getService().getUuid())) {
          super.handleWriteData(characteristic, status);
        } else {
          message = "handleWriteData, " + GattUuids.describe(characteristic.getUuid()) + ", status:" + status;
          logger.log(message);
          if (this.lastCommand == null) {
            return;
          }
          this.logger.log("handleWriteData, command:" + this.lastCommand);
          PendingCommand command = this.lastCommand;
          CommandCallback commandCallback = command.callback;
          if (commandCallback != null) {
            Bundle result = command.extras;
            String action = command.command;
            try {
              if (status == 0) {
                commandCallback.onSuccess(action, result);
              } else {
                commandCallback.onError(action, status, result);
              }
            } catch (RemoteException e) {
              logger.log("handleReadData - RemoteException");
            }
          }
          this.handler.post(this.commandRunner);
        }
        return;
      }
      case 2: {
        if (!GattUuids.serviceFme.equals(characteristic.getService().getUuid())) {
          super.handleWriteData(characteristic, status);
        } else {
          message = "handleWriteData, " + GattUuids.describe(characteristic.getUuid()) + ", status:" + status;
          logger.log(message);
          if (this.lastCommand == null) {
            return;
          }
          this.logger.log("handleWriteData, command:" + this.lastCommand);
          PendingCommand command = this.lastCommand;
          CommandCallback commandCallback = command.callback;
          if (commandCallback != null) {
            Bundle result = command.extras;
            String action = command.command;
            try {
              if (status == 0) {
                commandCallback.onSuccess(action, result);
              } else {
                commandCallback.onError(action, status, result);
              }
            } catch (RemoteException e) {
              logger.log("handleReadData - RemoteException");
            }
          }
          this.handler.post(this.commandRunner);
        }
        return;
      }
    }
    super.handleWriteData(characteristic, status);
  }

  @Override
  public boolean startRingStateMonitoring(RingStateCallbackProxy callbackProxy) {
    // Each profile registers the proxy with the base class first and then enables indications. The
    // result comes only from the indication call.
    switch (profile) {
      case 0: {
        super.startRingStateMonitoring(callbackProxy);
        return setCharacteristicIndication(GattUuids.charAlarm, true);
      }
      case 1: {
        super.startRingStateMonitoring(callbackProxy);
        return setCharacteristicIndication(GattUuids.charLed, true);
      }
      case 2: {
        super.startRingStateMonitoring(callbackProxy);
        // Profile 2 enables alarm indications only for wearable-type names. Otherwise it returns
        // false, although the base registration has already happened.
        return isWearableDevice() ? setCharacteristicIndication(GattUuids.charAlarm, true) : false;
      }
    }
    return super.startRingStateMonitoring(callbackProxy);
  }

  @Override
  public void stopRingStateMonitoring() {
    switch (profile) {
      case 0: {
        // Indications are switched off before the base stop runs, which is the reverse of the
        // order used when starting.
        setCharacteristicIndication(GattUuids.charAlarm, false);
        super.stopRingStateMonitoring();
        return;
      }
      case 1: {
        setCharacteristicIndication(GattUuids.charLed, false);
        super.stopRingStateMonitoring();
        return;
      }
      case 2: {
        // For profile 2 with a name that is not wearable-type, nothing is disabled and the base
        // stop is not called.
        if (isWearableDevice()) {
          setCharacteristicIndication(GattUuids.charAlarm, false);
          super.stopRingStateMonitoring();
        }
        return;
      }
    }
    super.stopRingStateMonitoring();
  }

  /**
   * "wearable" and "hearable" are matched case-sensitively, while "tws" matches in any case. For
   * example, "Buds TWS" gives true through the lowercase check, but "Wearable" gives false.
   */
  public boolean isWearableDevice() {
    String name = this.deviceName;
    return name.contains("wearable") || name.contains("hearable") || name.toLowerCase().contains("tws");
  }
}
