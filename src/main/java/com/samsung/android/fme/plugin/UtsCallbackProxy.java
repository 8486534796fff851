package com.samsung.android.fme.plugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Proxy for the caller's IUtsCallback (unknown-tag search). onDevicesFound uses transaction code 1
 * and sends the result list; onEvent uses code 2 and sends the error code, the search start time
 * and the location id.
 */
public final class UtsCallbackProxy implements ResultCallback {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void onDevicesFound(ArrayList list) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.IUtsCallback");
            ParcelUtil.writeTypedList(data, list);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onEvent(int code, long time, String locationId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.IUtsCallback");
            data.writeInt(code);
            data.writeLong(time);
            data.writeString(locationId);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
