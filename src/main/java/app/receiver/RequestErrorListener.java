package app.receiver;

import D0.o_2;
import D0.r_2;

import E0.f_2;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * Error listener of a blocking GET request: the error is logged and handed to the request's
 * future, so the caller waiting in get() is released with it.
 */
public final class RequestErrorListener implements o_2 {
    public static final DebugLogger logger = new DebugLogger("RequestErrorListener");

    public final Object owner;
    public final int kind;
    public final f_2 future;

    public RequestErrorListener(Object owner, int kind, f_2 future) {
        this.owner = owner;
        this.kind = kind;
        this.future = future;
    }

    @Override
    public void g(r_2 error) {
        logger.error("onErrorResponse : " + error);
        this.future.g(error);
    }
}
