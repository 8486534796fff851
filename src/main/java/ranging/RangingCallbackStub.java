package ranging;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import mcf.RangingKey;

/**
 * Callback binder of one UWB ranging session, registered with the MCF service under
 * "rangingCallback". The start and stop requests carry it with its service id, so the service
 * can tell which session to stop. No ranging result is read by the app.
 */
public final class RangingCallbackStub extends Binder implements IInterface {
    public final RangingKey key;
    public final int serviceId;

    public RangingCallbackStub(RangingKey key, int serviceId) {
        this.key = key;
        this.serviceId = serviceId;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
