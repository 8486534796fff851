// Stand-in for firebase-components' Publisher under a renamed name.
package events;

public interface EventPublisher {
}
