/*
 * Tests a pair of current and previous values. Only a move from 1 to 2 makes it query the client
 * with message 5, and a non-zero answer, including -1 for a missing service, shuts the shared
 * context down.
 */
package app.mcf;

import handler.StateHandler;

import app.fmm.ui.TaggedDelegate;
import app.location.CallbackDispatcher;
import core.McfContext;
import mcf.support.McfLogger;

import java.util.function.BiPredicate;

public final class ShutdownPredicate implements BiPredicate<Integer, Integer> {

    public final CallbackDispatcher holder;

    public ShutdownPredicate(CallbackDispatcher holder) {
        this.holder = holder;
    }

    @Override
    public final boolean test(Integer curr, Integer last) {
        boolean shutdown = false;
        // test(2, 1) sends the query; test(1, 2) or equal values return false at once. Null
        // arguments fail on unboxing.
        if (curr == 2 && last == 1) {
            BaseMcfClient client = (BaseMcfClient) holder.target;
            boolean enabled = client.sendMessage(5, 1, null) == 0;
            McfLogger.logInfo(client.tag, "isNetworkEnabled", "type : 1 ret : " + enabled);
            if (!enabled) {
                onShutdown(client.settings);
                shutdown = true;
            }
        }
        return shutdown;
    }

    private void onShutdown(TaggedDelegate settings) {
        McfLogger.logWarning("McfContext", "onShutdown", "-");

        McfContext serviceHolder = (McfContext) settings.target;
        // Only the first shutdown clears the service and posts 5; later calls find the service
        // already null.
        if (serviceHolder.service != null) {
            serviceHolder.service = null;
            ((StateHandler) serviceHolder.handler).sendEmptyMessage(5);
        }
    }
}
