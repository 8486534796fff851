// Stand-in for the analytics SDK's initializer under a renamed name (library branch of
// app/tag/TagHandler type 21).
package app.init;

public class AppInitializer {
    public Object context;
    public boolean ready;

    public static boolean isReady(AppInitializer initializer) {
        return initializer != null && initializer.ready;
    }
}
