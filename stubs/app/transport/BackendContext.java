// Stand-in for datatransport's TransportContext under a renamed name (library branch of
// app/tag/TagHandler).
package app.transport;

import app.logging.EventPriority;
import app.tag.TagHandler;

public class BackendContext {
    public final String backendName;
    public final byte[] extras;
    public final EventPriority priority;

    public BackendContext(String backendName, byte[] extras, EventPriority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    /** The builder is a TagHandler in its build() layout. */
    public static TagHandler builder() {
        return new TagHandler(3);
    }
}
