/*
 * Client-side proxy for the finding-option setting callback. It sends either a result code as
 * transaction 2 or a toggle state as transaction 1 for a device and request id. Each is a blocking
 * call that rethrows remote exceptions and recycles both parcels.
 */
package com.samsung.android.fme.plugin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class FindingOptionSettingCallbackProxy implements IInterface {
    public IBinder remote;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * The string is written before the two ints, unlike the parameter order. The receiver must
     * read deviceId, requestId, resultCode in that order.
     */
    public final void notifyOption(int requestId, int resultCode, String deviceId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.IFindingOptionSettingCallback");
            data.writeString(deviceId);
            data.writeInt(requestId);
            data.writeInt(resultCode);
            // Transaction code 2 here and 1 in notifyOptionToggle select the receiving method, so
            // swapping them would deliver one payload as the other.
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Uses the same deviceId-then-requestId order as notifyOption, so only the transaction code
     * tells the two calls apart.
     */
    public final void notifyOptionToggle(int requestId, String deviceId, boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.IFindingOptionSettingCallback");
            data.writeString(deviceId);
            data.writeInt(requestId);
            // The boolean travels as an int: 1 for true, 0 for false.
            data.writeInt(enabled ? 1 : 0);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
