/*
 * Client-side binder proxy for Command: transact writes the message into a parcel, calls remote
 * transaction 3 and returns the int in the reply.
 */
package app.mcf;

import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

public final class McfServiceProxy implements Command {

    public IBinder remote; // The remote service binder

    public final int transact(Message msg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.samsung.android.mcf.IMcfService");
            // The 1 marks a non-null message ahead of its parcelled fields.
            data.writeInt(1);
            msg.writeToParcel(data, 0);

            if (!remote.transact(3, data, reply, 0)) {
                int code = McfServiceStub.defaultCode;
            }
            // Rethrows any exception that the remote side wrote into the reply, before the result
            // is read.
            reply.readException();

            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
