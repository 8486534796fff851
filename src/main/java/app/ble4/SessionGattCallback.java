/*
 * Adapts Android's BluetoothGattCallback to one BleConnection. Characteristic changes, reads and
 * writes, connection changes and service discovery go to the session's handle methods, while
 * descriptor events are only logged. MTU and RSSI results are handled here against session state.
 * Service discovery calls handleMtuChanged, which in BudsSession resolves characteristics, sets
 * mtuRequested and requests an MTU. onMtuChanged then stores the MTU and starts the handshake read
 * only once mtuRequested is set.
 */
package app.ble4;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcel;
import android.os.RemoteException;

import app.ble3.BinderHolder;

import com.samsung.android.fmm.common.util.DeviceUtil;

import findmy.ble.GattUuids;

import org.json.JSONObject;

public final class SessionGattCallback extends BluetoothGattCallback {
    public final BleConnection session;

    public SessionGattCallback(BleConnection session) {
        this.session = session;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic gattCharacteristic) {
        super.onCharacteristicChanged(gatt, gattCharacteristic);
        session.handleCharacteristicChanged(gattCharacteristic);
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic gattCharacteristic, int response) {
        super.onCharacteristicRead(gatt, gattCharacteristic, response);
        session.handleReadData(gattCharacteristic, response);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic gattCharacteristic, int status) {
        super.onCharacteristicWrite(gatt, gattCharacteristic, status);
        session.handleWriteData(gattCharacteristic, status);
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        this.session.logger.debug("onConnectionStateChange : status = " + status + ", newState = " + newState);
        // The status is wrapped as {"status": n}, and that string is passed on only for a
        // disconnect.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("status", status);
        } catch (Exception e) {
            this.session.logger.exception(e);
        }
        // 2 and 0 are BluetoothProfile.STATE_CONNECTED and STATE_DISCONNECTED; the connecting and
        // disconnecting states are ignored.
        if (newState == 2) {
            {

                this.session.handleConnected();
            }
        } else if (newState == 0) {
            this.session.handleDisconnected(jSONObject.toString());
        }
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
        // Descriptor reads and writes change no session state and trigger no follow-up.
        session.logger.debug("handleDescriptorRead, " + GattUuids.describe(descriptor.getUuid()));
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        session.logger.debug("handleDescriptorWrite, " + GattUuids.describe(descriptor.getUuid()));
        session.logger.debug("handleDescriptorWrite, value:" + DeviceUtil.toHexString(descriptor.getValue()));
    }

    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        session.logger.debug("handleMtuChanged : status = " + status + ", mtu = " + mtu);
        // The MTU is stored even when it arrives before discovery finished, but the handshake
        // waits for mtuRequested.
        session.mtu = mtu;
        if (!session.mtuRequested) {
            session.logger.warn("The gatt service has not yet been discovered.");
        } else {
            session.requestHandshakeRead();
        }
    }

    @Override
    public final void onReadRemoteRssi(BluetoothGatt bluetoothGatt, int rssi, int status) {
        super.onReadRemoteRssi(bluetoothGatt, rssi, status);
        // Failed reads are dropped without notice.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BinderHolder rssiCallback = this.session.rssiCallback;
            if (rssiCallback != null) {
                try {
                    // Manual binder call to the remote RSSI callback.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // Writes the interface token, then the RSSI, then uses transaction code 1.
                        // readException rethrows an exception reported by the remote side, and
                        // both parcels are recycled whatever happens.
                        data.writeInterfaceToken("com.samsung.android.fme.plugin.ble.BleRssiCallback");
                        data.writeInt(rssi);
                        rssiCallback.remote.transact(1, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    // A RemoteException from the callback ends the connection.
                    this.session.logger.debug("onReadRemoteRssi : RemoteException, disconnect");
                    this.session.disconnect();
                }
            }
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
        super.onServicesDiscovered(bluetoothGatt, status);
        // handleMtuChanged runs even when discovery reports a failure status.
        session.handleMtuChanged(status);
    }
}
