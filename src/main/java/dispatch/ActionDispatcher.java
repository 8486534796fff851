package dispatch;

import android.content.Intent;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * A registered broadcast target that hands every intent of its action to an executor (the default
 * branch of MultiplexReceiver).
 */
public final class ActionDispatcher {
    /** Runs the work one received intent asks for. */
    public interface IntentExecutor {
        void execute(Intent intent);
    }

    public final DebugLogger logger;
    public final String action;
    public final IntentExecutor executor;

    public ActionDispatcher(String tag, String action, IntentExecutor executor) {
        this.logger = new DebugLogger(tag);
        this.action = action;
        this.executor = executor;
    }
}
