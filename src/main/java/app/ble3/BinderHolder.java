/*
 * Holds an assignable IBinder and hands it back through IInterface.asBinder().
 */
package app.ble3;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderHolder
    implements IInterface
{
    public IBinder remote;

    public final IBinder asBinder() {
        return remote;
    }

}
