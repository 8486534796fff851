/*
 * Holds a settable IBinder and returns that same field from asBinder.
 */
package app.compat.os;

import android.os.IBinder;

public final class ResultReceiverProxy implements IResultReceiver {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
