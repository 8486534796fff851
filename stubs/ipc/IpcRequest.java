// Stand-in for firebase-iid's MessengerIpcClient request; only the library branch (type 1) of app/fold/MessageHandler uses it.
package ipc;

import android.os.Bundle;

import app.receiver.IpcRequestException;

public class IpcRequest {

    public int requestType;

    public void complete(Bundle result) {
    }

    public void fail(IpcRequestException error) {
    }
}
