// Stand-in for firebase-components' Provider (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package provider;

public interface ValueProvider {
    Object get();
}
