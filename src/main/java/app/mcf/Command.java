package app.mcf;

import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

/**
 * The binder interface of the MCF service ("com.samsung.android.mcf.IMcfService"): McfServiceProxy
 * carries it to a remote service, McfServiceStub is the local side.
 */
public interface Command extends IInterface {
    /** Sends msg to the service (transaction 3) and returns the int it replies with. */
    int transact(Message msg) throws RemoteException;
}
