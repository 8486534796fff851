// Stand-in for firebase-components' Provider under a renamed name.
package providers;

public interface LazyProvider {
    Object get();
}
