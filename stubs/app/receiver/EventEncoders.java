// Stand-in for firebase-messaging's client-event proto encoder holder (library not served; only the library branches of app/tag/TagHandler use it; fewest members, no job runs through it).
package app.receiver;

import app.tag.TagHandler;

public final class EventEncoders {
    public static TagHandler encoder;

    private EventEncoders() {
    }
}
