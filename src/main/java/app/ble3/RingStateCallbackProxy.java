/*
 * Client-side binder proxy that pushes boolean state updates to a remote callback object. Each of
 * the three setters writes the interface token and the flag as an int (1 or 0) into a request
 * parcel, transacts on the shared remote binder with its own code (1, 2 or 3), and then reads back
 * any remote exception. The remote field must be assigned before any setter runs, or transact
 * fails with a NullPointerException.
 */
package app.ble3;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RingStateCallbackProxy
    implements IInterface
{

    /**
     * Binder of the receiving side, used by every setter; it is public and non-final, so it is
     * assigned after construction.
     */
    public IBinder remote;

    public final IBinder asBinder() {
        return remote;
    }


    public final void setStateCode3(boolean paramBoolean)
            throws RemoteException
    {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
            // The interface token goes first so the receiving side can check which interface the
            // call targets; the flag follows as 1 for true and 0 for false.
            localParcel1.writeInterfaceToken("com.samsung.android.fme.plugin.ble.RingStateMonitoringCallback");
            localParcel1.writeInt(paramBoolean ? 1 : 0);
            // Code 3 selects this method on the receiving side; flags 0 makes the call wait for
            // the reply parcel.
            remote.transact(3, localParcel1, localParcel2, 0);
            // Rethrows here any exception the remote method wrote into the reply.
            localParcel2.readException();
            return;
        }
        finally
        {
            // Both parcels go back to the pool whether transact succeeded or threw.
            localParcel2.recycle();
            localParcel1.recycle();
        }
    }

    public final void setStateCode2(boolean paramBoolean)
            throws RemoteException
    {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
            localParcel1.writeInterfaceToken("com.samsung.android.fme.plugin.ble.RingStateMonitoringCallback");
            localParcel1.writeInt(paramBoolean ? 1 : 0);
            // Same layout as setStateCode3, differing only in transaction code 2.
            remote.transact(2, localParcel1, localParcel2, 0);
            localParcel2.readException();
            return;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
    }

    public final void setStateCode1(boolean paramBoolean)
            throws RemoteException
    {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
            localParcel1.writeInterfaceToken("com.samsung.android.fme.plugin.ble.RingStateMonitoringCallback");
            localParcel1.writeInt(paramBoolean ? 1 : 0);
            // Same layout again, with transaction code 1.
            remote.transact(1, localParcel1, localParcel2, 0);
            localParcel2.readException();
            return;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
    }
}
