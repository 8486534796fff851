package app.fmm.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the account app's request service: each call is sent over the bound IBinder
 * under the service descriptor, with the Bundle written as a flag (1 present, 0 absent) followed
 * by its contents.
 */
public final class AccountRequestSender implements RequestCallback {
    public final IBinder remote;

    public AccountRequestSender(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public String registerCallback(String clientId, String clientSecret, String packageName, IResultCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(clientId);
            data.writeString(clientSecret);
            data.writeString(packageName);
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.remote.transact(TRANSACTION_REGISTER_CALLBACK, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean requestToken(String registrationCode, int requestId, Bundle extras) throws RemoteException {
        return sendRequest(TRANSACTION_REQUEST_TOKEN, registrationCode, requestId, extras);
    }

    @Override
    public boolean sendAccountRequest(String registrationCode, int requestId, Bundle extras) throws RemoteException {
        return sendRequest(TRANSACTION_ACCOUNT_REQUEST, registrationCode, requestId, extras);
    }

    private boolean sendRequest(int code, String registrationCode, int requestId, Bundle extras) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(requestId);
            data.writeString(registrationCode);
            if (extras != null) {
                data.writeInt(1);
                extras.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(code, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
