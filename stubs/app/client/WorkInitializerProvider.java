// Stand-in for a dagger provider under a renamed name.
package app.client;

public interface WorkInitializerProvider {
    Object get();
}
