package task;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of the one-shot request tasks that run on the common executor (region check, D2S request,
 * LMS token, Smart Switch restore). run() calls execute() and then onFinished with its result,
 * also when execute throws.
 */
public abstract class BaseTask implements Runnable {
    public Context context;
    // The request extras the task was started with.
    public Bundle bundle;

    public BaseTask() {
    }

    public BaseTask(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
    }

    /** Does the work; true when the request succeeded. */
    public boolean execute() {
        return true;
    }

    /** Called once after execute with its result (false when it threw). */
    public void onFinished(boolean result) {
    }

    @Override
    public void run() {
        boolean result = false;
        try {
            result = execute();
        } finally {
            onFinished(result);
        }
    }
}
