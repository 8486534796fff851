/*
 * Base Binder stub that routes incoming transactions by the kind chosen at construction. Kind 0
 * passes them to dispatchCommand, kind 1 to dispatchRequest, and any other kind, including the
 * default constructor's 2, decodes a fixed set of codes itself. In every kind, ordinary call codes
 * must carry the interface token, while higher codes are first offered to Binder's own handling.
 */
package app.rpc.stub;

import app.http.DeferredCallback;

import mcf.api.MessageService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import request.ParcelableRequest;
import parcel.ParcelUtil;
import parcelable.ParcelableBundle;
import parcelable.ParcelableEvent;
import parcelable.ParcelableItem;

/**
 * RPC stub base for Binder-based services. Dispatches incoming transactions to subclass handlers
 * and decodes Parcelable args from the wire.
 */
public abstract class AbstractRpcStub extends Binder implements IInterface {

    /**
     * The stub is its own Binder, so callers in the same process get this object back.
     */
    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Called for kind 1, with the data first and the code second, the reverse of dispatchCommand's
     * order; its result becomes onTransact's return value.
     */
    public abstract boolean dispatchRequest(Parcel parcel, int i);

    /**
     * Handler for kind 0; by default it returns false, so a stub that does not override it reports
     * every code as unhandled.
     */
    public boolean dispatchCommand(int i, Parcel parcel, Parcel parcel2) {
        return false;
    }

    /**
     * Set once in a constructor and selects the branch in onTransact.
     */
    public final int kind;

    /**
     * This constructor attaches no interface descriptor, unlike the two-argument one.
     */
    public AbstractRpcStub() {
        this.kind = 2;
    }

    public AbstractRpcStub(String interfaceDescriptor, int kind) {
        attachInterface(this, interfaceDescriptor);
        this.kind = kind;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (this.kind) {
            case 0:
                // Codes up to 0xFFFFFF, Binder's last user call code, must carry the caller's
                // interface token, and enforceInterface throws if it does not match. Higher system
                // codes go to Binder.onTransact first and reach dispatch only if it did not handle
                // them.
                if (code <= 0xFFFFFF) {
                    data.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(code, data, reply, flags)) {
                    return true;
                }
                return dispatchCommand(code, data, reply);
            case 1:
                if (code <= 0xFFFFFF) {
                    data.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(code, data, reply, flags)) {
                    return true;
                }
                return dispatchRequest(data, code);
            default:
                {
                    if (code <= 0xFFFFFF) {
                        data.enforceInterface(getInterfaceDescriptor());
                    } else if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                    // Each listed code reads its Parcelable arguments in the order the caller
                    // wrote them; unlisted codes return false, so Binder treats them as unknown.
                    switch (code) {
                        case 3: {
                            ParcelableRequest request = (ParcelableRequest) ParcelUtil.readParcelable(data, ParcelableRequest.CREATOR);
                            ParcelableBundle extra = (ParcelableBundle) ParcelUtil.readParcelable(data, ParcelableBundle.CREATOR);
                            break;
                        }
                        case 4: {
                            Status status = (Status) ParcelUtil.readParcelable(data, Status.CREATOR);
                            break;
                        }
                        case 6: {
                            Status status = (Status) ParcelUtil.readParcelable(data, Status.CREATOR);
                            break;
                        }
                        case 7: {
                            Status status = (Status) ParcelUtil.readParcelable(data, Status.CREATOR);
                            GoogleSignInAccount account = (GoogleSignInAccount) ParcelUtil.readParcelable(data, GoogleSignInAccount.CREATOR);
                            break;
                        }
                        case 8: {
                            ParcelableEvent event = (ParcelableEvent) ParcelUtil.readParcelable(data, ParcelableEvent.CREATOR);
                            // Code 8 requires this stub to be a MessageService; the event is
                            // posted to its handler with code 7, so it is processed on that
                            // handler's thread after the transaction returns.
                            MessageService service = (MessageService) this;
                            service.handler.post(new DeferredCallback(service, 7, event));
                            break;
                        }
                        case 9: {
                            ParcelableItem item = (ParcelableItem) ParcelUtil.readParcelable(data, ParcelableItem.CREATOR);
                            break;
                        }
                        default: {
                            return false;
                        }
                    }
                    // Handled codes write an empty success header, so a two-way caller reading the
                    // reply finds no exception.
                    reply.writeNoException();
                    return true;
                }
        }
    }

}
