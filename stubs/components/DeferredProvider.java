// Stand-in for firebase-components' OptionalProvider (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package components;

import app.receiver.DeviceIdResolver;

public class DeferredProvider {
    public static final Object EMPTY = new Object();

    public Object delegate = EMPTY;
    public DeviceIdResolver handler;
}
