package app.store;

import D0.o_2;
import D0.r_2;

import E0.f_2;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * Error listener of a blocking JSON request: the error is logged and handed to the request's
 * future, so the caller waiting in get() is released with it.
 */
public final class JsonResponseCallback implements o_2 {
    public static final DebugLogger logger = new DebugLogger("JsonResponseCallback");

    public final Object owner;
    public final f_2 future;
    public final int kind;
    public final boolean retried;

    public JsonResponseCallback(Object owner, f_2 future, int kind, boolean retried) {
        this.owner = owner;
        this.future = future;
        this.kind = kind;
        this.retried = retried;
    }

    @Override
    public void g(r_2 error) {
        logger.error("onErrorResponse : " + error);
        this.future.g(error);
    }
}
