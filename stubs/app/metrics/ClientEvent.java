// Stand-in for firebase-messaging's client metrics event under a renamed name.
package app.metrics;

public class ClientEvent {
}
