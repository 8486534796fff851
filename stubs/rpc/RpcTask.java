// Stand-in for a play-services Task under a renamed name: continueWithTask gives the result.
package rpc;

import java.util.concurrent.Executor;

import tasks.CompletionResult;

public class RpcTask {
    public final CompletionResult result;

    public RpcTask(CompletionResult result) {
        this.result = result;
    }

    public CompletionResult continueWithTask(Executor executor, Object continuation) {
        return result;
    }
}
