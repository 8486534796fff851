/*
 * Drives one GATT session with an accessory, from connect through a handshake to a ready state in
 * which queued commands run. The gattCallback passed to connectGatt receives the stack's events,
 * and the handle* methods carry the steps: discover services, settle the MTU, optionally read a
 * 16-byte nonce into iv and write back an encrypted value, then set ready and signal the remote
 * callback. doCommand queues work only while connected and ready are both true, and posts
 * commandRunner on the main-looper handler; subclasses override executeCommand to act on each
 * command. The key and iv are shared with subclasses for encrypting writes and decrypting state
 * changes. Both disconnect and handleDisconnected release gatt, empty the queue and drop all
 * pending handler work.
 */
package app.ble4;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import app.ble3.BinderHolder;
import app.ble3.CommandCallback;
import app.ble3.ConnectionCallback;
import app.ble3.RingStateCallbackProxy;
import app.compat.CompatUtils;
import findmy.ble.GattUuids;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.UUID;

/**
 * Base BLE GATT connection to an accessory.
 *
 * Flow:
 *   connect (BluetoothDevice.connectGatt)
 *   → handleConnected (discoverServices)
 *   → handleMtuChanged (requestMtu, or continue once the MTU is large enough)
 *   → requestHandshakeRead (read charNonce, when readOnConnect is set)
 *   → handleReadData (write encrypted nonce)
 *   → handleWriteData → sendDeviceReady
 */
public abstract class BleConnection {

    public final Context context;
    public final BluetoothDevice device;
    public final DebugLogger logger;
    public final String deviceName;
    public final byte[] key;
    /**
     * Filled from the first 16 bytes of the nonce read in handleReadData and used as the IV for
     * every encrypt and decrypt with key; it keeps its initial contents when readOnConnect is
     * false.
     */
    public final byte[] iv = new byte[16];

    /**
     * doCommand offers one entry and posts commandRunner once per command; disconnect,
     * handleDisconnected and clearState empty it.
     */
    public final ArrayDeque<PendingCommand> commandQueue = new ArrayDeque<>();
    /**
     * Bound to the main looper, so commandRunner and rssiRunner run on the main thread whatever
     * thread posts them; removeCallbacksAndMessages(null) in the teardown paths drops pending runs
     * of both.
     */
    public final Handler handler;

    public ConnectionCallback callback;
    public BinderHolder rssiCallback;
    public RingStateCallbackProxy ringStateCallback;

    /**
     * Delay in milliseconds before rssiRunner runs; startRssiMonitoring replaces it.
     */
    public long rssiInterval = 1000L;
    public boolean connected = false;
    /**
     * Set true only by sendDeviceReady and cleared by disconnect. doCommand rejects commands until
     * it is true.
     */
    public boolean ready;
    /**
     * Chooses the path in requestHandshakeRead: true reads charNonce and waits for the
     * encrypted-nonce write, false signals ready at once.
     */
    public boolean readOnConnect;
    public PendingCommand lastCommand;
    /**
     * Compared with 32 in handleMtuChanged to decide between starting the handshake and requesting
     * a 512-byte MTU.
     */
    public int mtu = 0;
    public boolean mtuRequested = false;

    public BluetoothGatt gatt;

    public final SessionGattCallback gattCallback = new SessionGattCallback(this);

    /**
     * commandRunner and rssiRunner share the SessionTask type and are told apart by the second
     * constructor argument, 0 and 1.
     */
    public final SessionTask commandRunner = new SessionTask(this, 0);

    public final SessionTask rssiRunner = new SessionTask(this, 1);

    public BleConnection(Context context, BluetoothDevice device,
            String deviceName, byte[] key, DebugLogger logger) {
        this.logger = logger;
        this.context = context;
        this.device = device;
        this.deviceName = deviceName;
        this.key = key;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Default for commands a subclass does not handle: reports error code -1 with the command name
     * and extras to its callback, then posts commandRunner again for any next command. A
     * RemoteException from the callback disconnects instead, which also empties the queue.
     */
    public void executeCommand(PendingCommand cmd) {
        logger.debug("executeCommand : not supported, " + cmd);

        String s = cmd.command;
        Bundle extras = cmd.extras;
        CommandCallback callback = cmd.callback;
        if (callback != null) {
            try {
                callback.onError(s, -1, extras);
            } catch (RemoteException e) {
                logger.warn("executeCommand : RemoteException occur, disconnect");
                disconnect();
                return;
            }
        }

        handler.post(commandRunner);
    }

    /**
     * Returns null, with a debug log, when there is no gatt, the service is not among the
     * discovered ones, or the characteristic is absent; every caller here treats null as failure.
     */
    public final BluetoothGattCharacteristic getCharacteristic(UUID svc, UUID chr) {
        BluetoothGattService service = gatt != null ? gatt.getService(svc) : null;
        if (service == null) {
            logger.debug("getCharacteristic, can not find service:" + GattUuids.describe(svc));
            return null;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(chr);
        if (characteristic == null) {
            logger.debug("getCharacteristic, can not find characteristic:" + GattUuids.describe(chr));
            return null;
        }
        return characteristic;
    }

    public void handleCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        logger.debug("handleCharacteristicChanged, " + GattUuids.describe(characteristic.getUuid()));
    }

    /**
     * Sets connected before notifying the callback, but doCommand still refuses work until ready.
     * A failing onConnected disconnects and skips service discovery.
     */
    public void handleConnected() {
        connected = true;
        if (callback != null) {
            try {
                callback.onConnected();
            } catch (RemoteException e) {
                logger.debug("handleConnected : RemoteException occur, disconnect");
                disconnect();
                return;
            }
        }
        // Discovery must complete before getCharacteristic can find the encryption and command
        // characteristics used in the later steps.
        gatt.discoverServices();
    }

    /**
     * Stopping monitors and dropping the callback run only when a callback is set. Gatt is
     * closed, and the queue and pending handler work are cleared, in every case.
     */
    public void handleDisconnected(String reason) {
        connected = false;

        // If onDisconnected throws, the monitors stay set and callback is kept; gatt is still
        // released by the block after this one.
        if (callback != null) {
            try {
                callback.onDisconnected();
                if (rssiCallback != null) {
                    stopRssiMonitoring();
                }

                if (ringStateCallback != null) {
                    stopRingStateMonitoring();
                }

                if (gatt != null) {
                    gatt.disconnect();
                    gatt.close();
                    gatt = null;
                }

                callback = null;
            } catch (RemoteException e) {
                logger.debug("handleDisconnected : RemoteException");
            }
        }

        // Reached with gatt still open when there was no callback or the try block threw before
        // closing it; after a close inside the try, gatt is already null and this is skipped.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }

        commandQueue.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The status is ignored. With mtu below 32, for example the initial 0, it asks for 512 and the
     * handshake does not start in this call; at 32 or more it goes straight to
     * requestHandshakeRead.
     */
    public void handleMtuChanged(int status) {
        mtuRequested = true;

        if (mtu >= 32) {
            requestHandshakeRead();
        } else {
            gatt.requestMtu(512);
        }
    }

    /**
     * Any failed read disconnects. For charNonce, a value shorter than 16 bytes disconnects and a
     * longer one is cut to its first 16; a fixed UTF-8 string is encrypted with key and that iv
     * and written to charEncryptedNonce, whose successful write handleWriteData treats as the end
     * of the handshake. Successful reads of other characteristics do nothing.
     */
    public void handleReadData(BluetoothGattCharacteristic characteristic, int status) {
        logger.debug("handleReadData, " + GattUuids.describe(characteristic.getUuid()) + ", status:" + status);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            logger.debug("handleReadData, failed disconnect");
            disconnect();
            return;
        }

        if (GattUuids.charNonce.equals(characteristic.getUuid())) {
            byte[] iv = characteristic.getValue();
            if (iv == null || iv.length < this.iv.length) {
                logger.debug("handleReadData, invalid iv");
                disconnect();
                return;
            }

            System.arraycopy(iv, 0, this.iv, 0, this.iv.length);

            DeviceUtil.toHexString(this.iv);
            logger.info("handleReadData");

            byte[] ranging;
            try {
                byte[] input = "smartthings".getBytes(StandardCharsets.UTF_8);
                // Any exception from encryption disconnects, so the handshake never continues
                // without a value to write.
                ranging = CompatUtils.encryptBytes(key, input, this.iv);
            } catch (Exception e) {
                logger.error(e);
                disconnect();
                return;
            }

            // False means the characteristic is missing or setValue refused the bytes.
            if (!writeCharacteristicValue(GattUuids.serviceEncryption, GattUuids.charEncryptedNonce, ranging)) {
                disconnect();
            }
        }
    }

    /**
     * Does nothing without a ring-state callback; a null decrypt result is logged and dropped, and
     * a RemoteException from the callback disconnects.
     */
    public final void handleRingStateChanged(BluetoothGattCharacteristic characteristic) {
        if (ringStateCallback != null) {
            try {
                byte[] data = characteristic.getValue();
                byte[] plain = CompatUtils.decryptBytes(key, data, iv);
                if (plain == null) {
                    logger.debug("handleCharacteristicChanged, invalid data");
                    return;
                }
                logger.debug("handleCharacteristicChanged, value:" + DeviceUtil.toHexString(plain));
                // 1 and 0 report the state; any other value is ignored
                byte state = plain[0];
                if (state == 1) {
                    ringStateCallback.setStateCode1(true);
                } else if (state == 0) {
                    ringStateCallback.setStateCode1(false);
                }
            } catch (RemoteException e) {
                logger.debug("handleCharacteristicChanged : RemoteException occur, disconnect");
                disconnect();
            }
        }
    }

    /**
     * Any failed write disconnects. Only a successful write of charEncryptedNonce finishes the
     * handshake through sendDeviceReady; successful writes of other characteristics are just
     * logged.
     */
    public void handleWriteData(BluetoothGattCharacteristic characteristic, int status) {
        logger.debug("handleWriteData, " + GattUuids.describe(characteristic.getUuid()) + ", status:" + status);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            logger.debug("handleWriteData, failed disconnect");
            disconnect();
            return;
        }

        if (GattUuids.charEncryptedNonce.equals(characteristic.getUuid())) {
            logger.debug("handleWriteData, handshake success");
            sendDeviceReady();
        }
    }

    /**
     * Called from handleMtuChanged once mtu is at least 32. Disconnects when the nonce
     * characteristic cannot be found or the read cannot be started.
     */
    public final void requestHandshakeRead() {
        if (readOnConnect) {
            BluetoothGattCharacteristic ch = this.getCharacteristic(GattUuids.serviceEncryption, GattUuids.charNonce);
            boolean ok = ch != null ? gatt.readCharacteristic(ch) : false;
            logger.debug("readCharacteristic, " + GattUuids.describe(GattUuids.charNonce) + " return " + ok);
            if (!ok) {
                disconnect();
            }
        } else {
            sendDeviceReady();
        }
    }

    /**
     * Sets ready before the remote call, so ready is true even with no callback; a RemoteException
     * disconnects, and that clears ready again.
     */
    public final void sendDeviceReady() {
        logger.debug("sendDeviceReadyEvent");
        ready = true;
        if (callback != null) {
            try {
                // onReady transaction on the callback binder
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.fme.plugin.ble.BleConnectionCallback");
                    // Transaction code 2 with flags 0 is a blocking call; readException rethrows
                    // an exception written into the reply by the remote side.
                    callback.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            } catch (RemoteException e) {
                logger.debug("onReady : RemoteException occur, disconnect");
                disconnect();
            }
        }
    }

    /**
     * Looks the characteristic up under serviceFme and writes the indication value to its CCCD.
     * Returns false when the characteristic or gatt is missing, true when there is no CCCD (only
     * the local flag is set), otherwise the result of writeDescriptor.
     */
    public final boolean setCharacteristicIndication(UUID uuid, boolean enabled) {
        BluetoothGattCharacteristic chr = this.getCharacteristic(GattUuids.serviceFme, uuid);
        if (chr == null) {
            return false;
        }

        logger.debug("setCharacteristicIndication, " + GattUuids.describe(chr.getUuid()));
        if (gatt == null) {
            logger.debug("setCharacteristicIndication, bluetoothGatt is null");
            return false;
        }

        gatt.setCharacteristicNotification(chr, enabled);

        BluetoothGattDescriptor desc = chr.getDescriptor(GattUuids.cccdUuid);
        if (desc == null) {
            logger.debug("setCharacteristicIndication, no descriptor");
            return true;
        }

        desc.setValue(enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(desc);
    }

    /**
     * Same as setCharacteristicIndication, but takes the characteristic directly and writes the
     * notification value instead of the indication value.
     */
    public final boolean setCharacteristicNotification(BluetoothGattCharacteristic chr, boolean enabled) {
        logger.debug("setCharacteristicNotification, " + GattUuids.describe(chr.getUuid()));
        if (gatt == null) {
            logger.debug("setCharacteristicNotification, bluetoothGatt is null");
            return false;
        }

        gatt.setCharacteristicNotification(chr, enabled);

        BluetoothGattDescriptor desc = chr.getDescriptor(GattUuids.cccdUuid);
        if (desc == null) {
            logger.debug("setCharacteristicNotification, no descriptor");
            return true;
        }

        desc.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(desc);
    }

    /**
     * autoConnect is false, so connectGatt makes a direct attempt over LE; the callback is stored
     * first so the connection events that follow can reach it.
     */
    public final void connect(ConnectionCallback connectionCallback) {
        synchronized (this) {
            logger.info("connect");
            this.callback = connectionCallback;
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        }
    }

    /**
     * Clears connected and ready in every case. Monitors are stopped and onDisconnected sent only
     * while gatt is still open, so a second call just empties the queue and handler; callback is
     * dropped even when onDisconnected throws.
     */
    public final void disconnect() {
        synchronized (this) {
            logger.info("disconnect");
            connected = false;
            ready = false;
            if (gatt != null) {
                if (rssiCallback != null) {
                    stopRssiMonitoring();
                }

                if (ringStateCallback != null) {
                    stopRingStateMonitoring();
                }

                gatt.disconnect();
                gatt.close();
                gatt = null;

                if (callback != null) {
                    try {
                        callback.onDisconnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    callback = null;
                }
            }

            commandQueue.clear();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns false without queuing when not connected or not ready; otherwise the result is
     * whether the handler accepted commandRunner, with one post for each queued command.
     */
    public final boolean doCommand(String command, Bundle extras, CommandCallback commandCallback) {
        synchronized (this) {
            logger.info("doCommand : " + command + ", param:" + extras);
            if (!connected) {
                return false;
            }

            if (!ready) {
                return false;
            }

            PendingCommand pendingcommand = new PendingCommand(command, extras, commandCallback);
            commandQueue.offer(pendingcommand);
            return handler.post(commandRunner);
        }
    }

    /**
     * Only stores the callback, which handleRingStateChanged and subclass overrides of
     * handleCharacteristicChanged then use; the result is always true.
     */
    public boolean startRingStateMonitoring(RingStateCallbackProxy ringStateCallback) {
        synchronized (this) {
            logger.info("startRingStateMonitoring");
            this.ringStateCallback = ringStateCallback;
        }
        return true;
    }

    /**
     * Removes any pending rssiRunner before scheduling, so repeated calls leave one pending run;
     * for example, an interval of 2000 schedules it two seconds from now.
     */
    public final boolean startRssiMonitoring(long interval, BinderHolder callback) {
        synchronized (this) {
            logger.info("startRssiMonitoring : " + interval);
            rssiInterval = interval;
            rssiCallback = callback;
            handler.removeCallbacks(rssiRunner);
            return handler.postDelayed(rssiRunner, rssiInterval);
        }
    }

    public void stopRingStateMonitoring() {
        synchronized (this) {
            logger.info("stopRingStateMonitoring");
            ringStateCallback = null;
        }
    }

    public final void stopRssiMonitoring() {
        synchronized (this) {
            logger.debug("stopRssiMonitoring");
            rssiCallback = null;
            handler.removeCallbacks(rssiRunner);
        }
    }

    /**
     * Drops queued commands, pending handler work and all three callbacks, leaving gatt and the
     * connected and ready flags as they are.
     */
    public final void clearState() {
        synchronized (this) {
            commandQueue.clear();
            handler.removeCallbacksAndMessages(null);
            callback = null;
            rssiCallback = null;
            ringStateCallback = null;
        }
    }

    /**
     * Sets the value and starts a write on gatt; the result reports only whether the
     * characteristic was found and accepted the bytes, not whether the write started or succeeded.
     */
    public final boolean writeCharacteristicValue(UUID uuid, UUID uuid2, byte[] data) {
        BluetoothGattCharacteristic characteristic = this.getCharacteristic(uuid, uuid2);
        boolean ok = false;
        if (characteristic != null) {
            ok = characteristic.setValue(data);
            if (ok) {
                gatt.writeCharacteristic(characteristic);
            }
        }

        DeviceUtil.toHexString(data);
        logger.info("writeStringCharacteristic, " + GattUuids.describe(uuid2) + " return " + ok);
        return ok;
    }
}
