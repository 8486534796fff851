package app.ble3;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy for the caller's ble.BleConnectionCallback. onConnected uses transaction code 1,
 * the ready event code 2 (sent by BleConnection.sendDeviceReady itself) and onDisconnected code 3.
 */
public final class ConnectionCallback implements IInterface {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public final void onConnected() throws RemoteException {
        transact(1);
    }

    public final void onDisconnected() throws RemoteException {
        transact(3);
    }

    private void transact(int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.ble.BleConnectionCallback");
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
