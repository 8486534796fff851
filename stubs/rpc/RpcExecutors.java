// Stand-in for play-services' TaskExecutors under a renamed name.
package rpc;

import java.util.concurrent.Executor;

public final class RpcExecutors {
    public static final Executor DIRECT = Runnable::run;

    private RpcExecutors() {
    }
}
