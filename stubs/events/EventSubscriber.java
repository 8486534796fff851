// Stand-in for firebase-components' Subscriber (renamed library class; firebase is not served): what EventBus is, to its users.
package events;

public interface EventSubscriber {
}
