// Stand-in for firebase-components' Subscriber (renamed library class; only the library branch of app/receiver/MessagingAutoInitHandler uses it; fewest members, no job runs through it).
package events;

public interface EventSubscriber {
}
