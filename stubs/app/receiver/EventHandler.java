// Stand-in for firebase-messaging's data-collection EventHandler (renamed library class; only the library branch of app/receiver/MessagingAutoInitHandler uses it; fewest members, no job runs through it).
package app.receiver;

public class EventHandler {
    public final int kind;

    public EventHandler(int kind) {
        this.kind = kind;
    }
}
