/*
 * Binder client proxy: onWearableStatusChanged sends the item array to the remote callback as a
 * synchronous transaction with code 1, and rethrows any exception the remote side writes into the
 * reply.
 */
package com.samsung.android.fme.plugin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class WearableStatusChangeCallbackProxy implements IInterface {
    /**
     * Must be set before the first call; asBinder returns it unchanged.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }


    public final void onWearableStatusChanged(WearableStatusItem[] items) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
            parcel1.writeInterfaceToken("com.samsung.android.fme.plugin.WearableStatusChangeCallback");
            parcel1.writeTypedArray(items, 0);
            remote.transact(1, parcel1, parcel2, 0);
            parcel2.readException();
            return;
        } finally {
            parcel2.recycle();
            parcel1.recycle();
        }
    }

}
