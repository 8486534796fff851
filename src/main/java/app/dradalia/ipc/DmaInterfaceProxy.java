/*
 * Client-side proxy that packs log calls into Parcels and sends them over the Binder held in
 * remote. Each send method writes the interface token, a leading 0 int and its arguments, then
 * calls transact with a fixed code. It rethrows any exception the remote side reported and returns
 * the int carried by the reply. remote must be assigned before any call, or transact throws a
 * NullPointerException.
 */
package app.dradalia.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DmaInterfaceProxy implements DmaInterface {

    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public int sendLog(String str, String str2, String str3) throws RemoteException {
        int res = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.sec.android.diagmonagent.sa.IDMAInterface");
            data.writeInt(0);
            data.writeString(str);
            data.writeString(str2);
            data.writeString(str3);
            // Synchronous call with code 2 and flags 0, so the thread blocks until reply is
            // filled.
            remote.transact(2, data, reply, 0);
            // Rethrows an exception written by the remote side, so readInt runs only on success.
            reply.readException();
            res = reply.readInt();
        } finally {
            // Both Parcels return to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }

        return res;
    }

    public int sendTimedLog(long timestamp, String appId, String payloadHash, String extra)
            throws RemoteException {
        int res = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.sec.android.diagmonagent.sa.IDMAInterface");
            data.writeInt(0);
            // The receiver reads fields by position, so this order (appId, payloadHash, timestamp,
            // extra), which differs from the parameter order, must stay.
            data.writeString(appId);
            data.writeString(payloadHash);
            data.writeLong(timestamp);
            data.writeString(extra);
            remote.transact(3, data, reply, 0);
            reply.readException();
            res = reply.readInt();

        } finally {
            reply.recycle();
            data.recycle();
        }

        return res;
    }
}
