// Stand-in for play-services-basement's binder proxy base under its R8 name x_2 (the class is renamed): a
// proxy of a remote service binder, which sends a call's parcel to the binder.
package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class x_2 implements IInterface {

    private final IBinder remote;
    /** The interface descriptor of the remote service. */
    public final String e;

    public x_2(IBinder remote, String descriptor) {
        this.remote = remote;
        this.e = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /** Sends the call with the given code and waits for its reply; the data parcel is recycled. */
    public void K(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
