/*
 * Receives advertise callbacks from a remote service over Binder and forwards them to the
 * AdvertiseCallback held in the AdvertiseRequest given at construction. onTransact checks the
 * interface token for each callback code, then calls the matching callback method. Any exception
 * that method throws is caught and passed to McfUtils.throwOnMainThread, and the transaction still
 * reports true.
 */
package app.mcf.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import mcf.AdvertiseRequest;

import mcf.support.McfUtils;

public final class AdvertiseCallbackStub extends Binder implements IInterface {
    public final AdvertiseRequest callback;

    public AdvertiseCallbackStub(AdvertiseRequest request) {
        attachInterface(this, "com.samsung.android.mcf.ble.IBleAdvertiseCallback");
        this.callback = request;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        AdvertiseRequest request = this.callback;
        if (code != 1) {
            if (code == 2) {
                data.enforceInterface("com.samsung.android.mcf.ble.IBleAdvertiseCallback");
                try {
                    // The failure code comes from the request itself; nothing is read from the
                    // parcel for this code.
                    request.callback.onStartFailure(request.failureCode);
                } catch (Exception e) {
                    McfUtils.throwOnMainThread(e);
                }
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Interface descriptor query
                reply.writeString("com.samsung.android.mcf.ble.IBleAdvertiseCallback");
                return true;
            }
        } else {
            data.enforceInterface("com.samsung.android.mcf.ble.IBleAdvertiseCallback");
            // Both ints are read only to consume the arguments and are discarded, and
            // onStartSuccess receives null settings.
            data.readInt();
            data.readInt();
            try {
                request.callback.onStartSuccess(null);
            } catch (Exception e2) {
                McfUtils.throwOnMainThread(e2);
            }
            return true;
        }
    }
}
