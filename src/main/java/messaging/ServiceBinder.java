package messaging;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import app.fmm.ui.TaggedDelegate;

/**
 * Callback binder of the MCF messaging server ("MessageCallback" in the open, response and close
 * requests); delegate is the server settings that opened it, which close and respond compare.
 */
public final class ServiceBinder extends Binder implements IInterface {
    public final TaggedDelegate delegate;

    public ServiceBinder(TaggedDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
