/*
 * Client-side proxy for the LBA callback that sends one int event as transaction 2 and blocks for
 * the reply, rethrowing any remote exception.
 */
package com.samsung.android.fme.plugin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class LbaCallbackProxy implements IInterface {
    public IBinder remote;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * The int is written unchanged after the token.
     */
    public final void notifyLbaEvent(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.ILBACallback");
            data.writeInt(i);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
