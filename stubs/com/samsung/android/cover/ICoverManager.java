// Stand-in for the vendor cover SDK's ICoverManager ("cover" system service): the cover state and cover
// listeners.
package com.samsung.android.cover;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICoverManager extends IInterface {

    CoverState getCoverState() throws RemoteException;

    void registerCallback(IBinder callback, ComponentName component) throws RemoteException;

    boolean unregisterCallback(IBinder callback) throws RemoteException;

    abstract class Stub extends Binder implements ICoverManager {
        public static final String DESCRIPTOR = "com.samsung.android.cover.ICoverManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICoverManager asInterface(IBinder binder) {
            return binder == null ? null : (ICoverManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
