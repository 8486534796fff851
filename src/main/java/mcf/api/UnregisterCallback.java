/*
 * Turns a Boolean task result into an outcome: false throws an ApiException with status code 13,
 * and true yields null.
 */
package mcf.api;

import app.common.ApiException;

import com.google.android.gms.common.api.Status;

import tasks.CompletionResult;
import tasks.ResultCallback;

public final class UnregisterCallback implements ResultCallback {
    @Override
    public Object apply(CompletionResult completionResult) throws ApiException {
        Boolean stillRegistered = (Boolean) completionResult.getResult();
        // A null result fails when it is unboxed here, with a NullPointerException rather than an
        // ApiException.
        if (!stillRegistered) {
            throw new ApiException(new Status(13, "listener already unregistered", null, null));
        }
        return null;
    }
}
