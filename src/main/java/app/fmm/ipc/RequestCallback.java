package app.fmm.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The account app's request service ("com.msc.sa.aidl.ISAService"), as this app uses it: a
 * result callback is registered first, and the registration code it returns identifies the
 * requests that follow. Results come back on the IResultCallback.
 */
public interface RequestCallback extends IInterface {
    String DESCRIPTOR = "com.msc.sa.aidl.ISAService";
    // Transaction codes, in the order the methods are declared here.
    int TRANSACTION_REGISTER_CALLBACK = 1;
    int TRANSACTION_REQUEST_TOKEN = 2;
    int TRANSACTION_ACCOUNT_REQUEST = 3;

    String registerCallback(String clientId, String clientSecret, String packageName, IResultCallback callback) throws RemoteException;

    boolean requestToken(String registrationCode, int requestId, Bundle data) throws RemoteException;

    boolean sendAccountRequest(String registrationCode, int requestId, Bundle data) throws RemoteException;
}
