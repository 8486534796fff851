package messaging;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.os.RemoteException;

import app.fmm.ui.TaggedDelegate;
import app.mcf.DeviceInfo;
import app.message.McfMessage;
import mcf.support.McfUtils;

/**
 * Callback binder of the MCF messaging server ("MessageCallback" in the open, response and close
 * requests); delegate is the server settings that opened it, which close and respond compare. The
 * service calls it under "com.samsung.android.mcf.IMessageCallback": 1 a device's message (device
 * bundle), 2 a device's status (device bundle, status type, status code), 3 the result of a sent
 * message (message bundle, status, result code).
 */
public final class ServiceBinder extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.samsung.android.mcf.IMessageCallback";

    public final TaggedDelegate delegate;

    public ServiceBinder(TaggedDelegate delegate) {
        attachInterface(this, DESCRIPTOR);
        this.delegate = delegate;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code < 1 || code > 3) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        PersistableBundle bundle = data.readInt() != 0 ? PersistableBundle.CREATOR.createFromParcel(data) : null;
        try {
            if (code == 1) {
                delegate.onDeviceMessageReceived(DeviceInfo.fromBundle(bundle));
            } else if (code == 2) {
                delegate.onDeviceStatusMessage(DeviceInfo.fromBundle(bundle), data.readInt(), data.readInt());
            } else {
                delegate.onMessageResult(new McfMessage(bundle), data.readInt(), data.readInt());
            }
        } catch (Exception e) {
            McfUtils.throwOnMainThread(e);
        }
        return true;
    }
}
