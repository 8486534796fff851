// Stand-in for firebase-iid's Rpc client under a renamed name; no messaging service is bound.
package rpc;

import android.os.Bundle;

import tasks.CompletionResult;

public class RpcClient {
    public RpcTask send(Bundle data) {
        CompletionResult result = new CompletionResult();
        result.setException(new java.io.IOException("SERVICE_NOT_AVAILABLE"));
        return new RpcTask(result);
    }
}
