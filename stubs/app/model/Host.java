// Stand-in for play-services-measurement's component host (R8-renamed): its log context.
package app.model;

public class Host {

    public LogContext logContext;

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
