// Stand-in for play-services' RemoteCall (R8-renamed; merged into several app classes under different
// method names): runs a call against a connected client and completes the result holder.
package mcf.api;

import android.os.RemoteException;

public interface Behavior {

    default void invoke(Object client, Object result) throws RemoteException {
        dispatchTask(client, result);
    }

    default void dispatchTask(Object client, Object result) throws RemoteException {
        throw new UnsupportedOperationException("no remote call here");
    }
}
