// Stand-in for firebase-components' EventBus (renamed library class; firebase is not served): the messaging
// auto-init handler (app/receiver/MessagingAutoInitHandler) subscribes to data-collection changes on sign-in and
// sign-out. It keeps the subscribers; nothing here publishes such events (no firebase app settings).
package components;

import events.EventSubscriber;
import java.util.Map;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Executor;

public class EventBus implements EventSubscriber {
    public Executor defaultExecutor;
    /** The subscribed handlers and the executor each is called on. */
    private final Map<Object, Executor> handlers = Collections.synchronizedMap(new HashMap<>());

    public void subscribe(Executor executor, Object handler) {
        handlers.put(handler, executor);
    }

    public void unsubscribe(Object handler) {
        handlers.remove(handler);
    }
}
