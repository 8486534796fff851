/*
 * An empty Listener with a shared INSTANCE; it declares no methods of its own.
 */
package analytics;

import events.Listener;

public final class EmptyListener
        implements
        Listener {

    public static final EmptyListener INSTANCE = new EmptyListener();

}
