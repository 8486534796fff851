// Stand-in for firebase-components' EventBus (renamed library class; only the library branch of app/receiver/MessagingAutoInitHandler uses it; fewest members, no job runs through it).
package components;

import events.EventSubscriber;
import java.util.concurrent.Executor;

public class EventBus implements EventSubscriber {
    public Executor defaultExecutor;

    public void subscribe(Executor executor, Object handler) {
    }

    public void unsubscribe(Object handler) {
    }
}
