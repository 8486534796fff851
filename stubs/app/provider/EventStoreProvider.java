// Stand-in for a dagger provider under a renamed name.
package app.provider;

public interface EventStoreProvider {
    Object get();
}
