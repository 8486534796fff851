/*
 * Implements two Binder callback interfaces in one class, chosen by which constructor ran: kind 0
 * serves the adapter-state callback and kind 1 the caster callback, each under its own interface
 * descriptor. Transactions that carry a state and a reason hand the pair to the shared
 * ShutdownPredicate, and the pair is logged only when it returns false. The other caster codes
 * read their arguments in order and return true without further action. Exceptions from the
 * predicate go to McfUtils.throwOnMainThread, and the transaction still reports success.
 */
package app.mcf.binder;

import app.mcf.ShutdownPredicate;

import mcf.McfManager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.os.RemoteException;

import mcf.support.McfUtils;

import java.util.Locale;

import adapter.AdapterStateListener;

public final class CallbackStub extends Binder implements IInterface {
    /**
     * Set to 0 for the adapter callback and 1 for the caster callback, only by the constructors;
     * onTransact uses it to pick which protocol to decode.
     */
    public final int kind;
    /**
     * The listener passed to the constructor. onTransact does not read it; state changes go
     * through predicate instead.
     */
    public final Object target;
    public final ShutdownPredicate predicate;

    public CallbackStub(AdapterStateListener listener, ShutdownPredicate shutdownPredicate) {
        this.kind = 0;
        attachInterface(this, "com.samsung.android.mcf.ble.IBleAdapterCallback");
        this.target = listener;
        this.predicate = shutdownPredicate;
    }

    public CallbackStub(callbacks.MessageConfig listener, ShutdownPredicate shutdownPredicate) {
        this.kind = 1;
        attachInterface(this, "com.samsung.android.mcf.ICasterCallback");
        this.target = listener;
        this.predicate = shutdownPredicate;
    }

    @Override
    public final IBinder asBinder() {
        switch (this.kind) {
            default:
                return this;
        }
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any kind other than 0 is handled by the caster branch below.
        switch (this.kind) {
            case 0:
                if (code != 1) {
                    // 1598968902 is the interface descriptor query
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.samsung.android.mcf.ble.IBleAdapterCallback");
                    return true;
                }
                // The token check rejects parcels written for another interface before any data is
                // read; the two ints are then read in the order state, reason.
                data.enforceInterface("com.samsung.android.mcf.ble.IBleAdapterCallback");
                int state = data.readInt();
                int reason = data.readInt();
                try {
                    // For example, state 1 and reason 0 go to predicate.test(1, 0): a true result
                    // suppresses the debug log, and false logs both values.
                    if (!this.predicate.test(state, reason)) {
                        McfManager.log.debug("onMcfServiceStateChanged : " + state + " , " + reason);
                    }
                    return true;
                } catch (Exception e) {
                    McfUtils.throwOnMainThread(e);
                    return true;
                }
            default:
                if (code != 1598968902) {
                    switch (code) {
                        // Codes 1 to 7 read their arguments in order and drop them, returning true
                        // so the caller sees the call as handled.
                        case 1:
                            data.enforceInterface("com.samsung.android.mcf.ICasterCallback");
                            data.readInt();
                            return true;
                        case 2:
                            data.enforceInterface("com.samsung.android.mcf.ICasterCallback");
                            data.readInt();
                            return true;
                        case 3:
                            data.enforceInterface("com.samsung.android.mcf.ICasterCallback");
                            data.readString();
                            data.readInt();
                            return true;
                        case 4:
                            data.enforceInterface("com.samsung.android.mcf.ICasterCallback");
                            data.readInt();
                            // A nonzero int flag means a PersistableBundle follows; with zero the
                            // bundle is skipped and the trailing int is read directly.
                            if (data.readInt() != 0) {
                                PersistableBundle.CREATOR.createFromParcel(data);
                            }
                            data.readInt();
                            return true;
                        case 5:
                            data.enforceInterface("com.samsung.android.mcf.ICasterCallback");
                            if (data.readInt() != 0) {
                                PersistableBundle.CREATOR.createFromParcel(data);
                            }
                            data.readInt();
                            return true;
                        case 6:
                            data.enforceInterface("com.samsung.android.mcf.ICasterCallback");
                            if (data.readInt() != 0) {
                                PersistableBundle.CREATOR.createFromParcel(data);
                            }
                            data.readInt();
                            return true;
                        case 7:
                            data.enforceInterface("com.samsung.android.mcf.ICasterCallback");
                            if (data.readInt() != 0) {
                                PersistableBundle.CREATOR.createFromParcel(data);
                            }
                            data.readInt();
                            return true;
                        case 8:
                            data.enforceInterface("com.samsung.android.mcf.ICasterCallback");
                            int casterState = data.readInt();
                            int casterReason = data.readInt();
                            try {
                                // This is the same gate as the adapter branch, but a false result
                                // logs at info level with a formatted message.
                                if (!this.predicate.test(casterState, casterReason)) {
                                    // Locale.ENGLISH keeps the %d digits in Western Arabic form
                                    // whatever the device locale is.
                                    McfManager.log.info(String.format(Locale.ENGLISH, "onMcfServiceStateChanged - %d, %d", casterState, casterReason));
                                }
                                return true;
                            } catch (Exception e2) {
                                McfUtils.throwOnMainThread(e2);
                                return true;
                            }
                    }
                } else {
                    reply.writeString("com.samsung.android.mcf.ICasterCallback");
                    return true;
                }
                // Any code outside 1 to 8, other than the descriptor query, goes to the default
                // Binder handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
