/*
 * Client-side Binder proxy that sends a found Bluetooth device, with its two id strings, signal
 * strength and GATT type, to the remote callback as transaction 1. It then blocks for the reply so
 * that remote exceptions are rethrown.
 */
package com.samsung.android.fme.plugin;

import android.bluetooth.BluetoothDevice;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeviceFindCallbackProxy implements DeviceFindCallback {
    public IBinder remote;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    public final void onDeviceFound(BluetoothDevice bluetoothDevice, String privateId, String token, int rssi, int gattType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.IDeviceFindCallback");
            // The 1 marks that a parcelable follows. bluetoothDevice is written by calling it
            // directly, so it must be non-null.
            data.writeInt(1);
            bluetoothDevice.writeToParcel(data, 0);
            data.writeString(privateId);
            data.writeString(token);
            data.writeInt(rssi);
            data.writeInt(gattType);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
