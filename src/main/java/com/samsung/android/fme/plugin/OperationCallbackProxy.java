package com.samsung.android.fme.plugin;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for the caller's WearableCommandResultCallback (binder code 19). onResult uses transaction
 * code 1 and sends the operation name and the result Bundle.
 */
public final class OperationCallbackProxy implements IInterface {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final void onResult(String operation, Bundle result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.WearableCommandResultCallback");
            data.writeString(operation);
            ParcelUtil.writeTypedObject(data, result, 0);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
