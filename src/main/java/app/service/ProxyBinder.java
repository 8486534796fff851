/*
 * Binder proxy with a single remote query: isEnabled sends transaction 7 and reads back a boolean
 * encoded as an int.
 */
package app.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ProxyBinder
    extends com.google.android.gms.internal.measurement.x_2
    implements RemoteService
{
    public ProxyBinder(IBinder paramIBinder, String descriptor, int flags)
    {
        super(paramIBinder, descriptor, flags);
    }

    public final boolean isEnabled()
            throws RemoteException
    {
        Parcel localParcel1 = e();
        Parcel localParcel2 = a(localParcel1, 7);
        // The reply's first int decides the result, with any nonzero value meaning true; the reply
        // is recycled before returning.
        boolean bool = localParcel2.readInt() != 0;
        localParcel2.recycle();
        return bool;
    }

}
