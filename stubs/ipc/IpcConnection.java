// Stand-in for firebase-iid's MessengerIpcClient connection; only the library branch (type 1) of app/fold/MessageHandler uses it.
package ipc;

import android.util.SparseArray;

public class IpcConnection {

    public final SparseArray<Object> pendingRequests = new SparseArray<>();

    public void checkIdle() {
    }
}
