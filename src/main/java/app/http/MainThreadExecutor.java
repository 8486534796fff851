/*
 * Executor that runs commands by posting them to a Handler, by default the main looper's, with the
 * posting behavior chosen by mode.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class MainThreadExecutor implements Executor {
    public final int mode;
    public final Handler handler;

    public MainThreadExecutor(Handler handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    /**
     * The no-argument form uses mode 2, which takes the default branch.
     */
    public MainThreadExecutor() {
        this.mode = 2;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void execute(Runnable command) {
        switch (this.mode) {
            case 0:
                this.handler.post(command);
                return;
            // Mode 1 rejects a null command through getClass and throws RejectedExecutionException
            // when post returns false; the other modes ignore post's result.
            case 1:
                command.getClass();
                Handler handler = this.handler;
                if (handler.post(command)) {
                    return;
                }
                throw new RejectedExecutionException(handler + " is shutting down");
            default:
                this.handler.post(command);
                return;
        }
    }
}
