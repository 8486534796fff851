// Stand-in for firebase-components' RestrictedPublisher under a renamed name.
package components;

import events.EventPublisher;

public class ScopedPublisher implements EventPublisher {
    public final EventPublisher delegate;

    public ScopedPublisher(EventPublisher delegate) {
        this.delegate = delegate;
    }
}
