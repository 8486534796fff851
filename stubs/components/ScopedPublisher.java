// Stand-in for firebase-components' RestrictedPublisher under a renamed name.
package components;

public class ScopedPublisher {
}
