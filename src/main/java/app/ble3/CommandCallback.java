package app.ble3;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy for the caller's ble.ResultCallback: the result of one GATT command. onSuccess
 * uses transaction code 1 and onError code 2.
 */
public final class CommandCallback implements IInterface {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public final void onSuccess(String command, Bundle extras) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.ble.ResultCallback");
            data.writeString(command);
            writeBundle(data, extras);
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void onError(String command, int status, Bundle extras) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.ble.ResultCallback");
            data.writeString(command);
            data.writeInt(status);
            writeBundle(data, extras);
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    // A present Bundle is flagged with 1 ahead of its fields, an absent one is written as 0.
    private static void writeBundle(Parcel data, Bundle extras) {
        if (extras != null) {
            data.writeInt(1);
            extras.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }
}
