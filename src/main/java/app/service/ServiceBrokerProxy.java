/*
 * Binder proxy for a service broker with one call, getService, which sends a callback binder and a
 * request to the remote side under transaction 46. Parcels are obtained and recycled within each
 * call, and any failure, including a checked RemoteException, is rethrown without being wrapped.
 */
package app.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.receiver.SafeParcelCreator;

public final class ServiceBrokerProxy
implements IInterface
{
    public final IBinder remote;

    public ServiceBrokerProxy(IBinder remote)
    {
        this.remote = remote;
    }


    public final IBinder asBinder() {
        return remote;
    }

    public final void getService(BrokerCallbacks callback, NetworkUtil request)
            {

        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");

                // The callback goes across as a strong binder so the remote side can call back
                // into this process.
                data.writeStrongBinder(callback);

                // The 1 marks a non-null request ahead of its flattened fields, the usual marker
                // for nullable parcelables in binder proxies.
                data.writeInt(1);

                SafeParcelCreator.writeToParcel(request, data, 0);
                remote.transact(46, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            // sneakyThrow itself throws the original exception; its return type only lets this
            // line be written as a throw statement.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }



}
