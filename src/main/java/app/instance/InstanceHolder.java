package app.instance;

import app.helper.ContextHelper;

import android.content.Context;

/**
 * This is an Singleton holder class & thread safe.
 */
public final class InstanceHolder {

    public static final InstanceHolder INSTANCE = new InstanceHolder();

    public ContextHelper helper = null;

    /**
     * This is a thread safe instance. It is created on first use with the application
     * context when there is one, else with the given context.
     */
    public static ContextHelper getHelper(Context context) {
        ContextHelper helper;
        // Locking on INSTANCE lets only one of several concurrent first calls create the helper.
        synchronized (INSTANCE) {
            if (INSTANCE.helper == null) {
                // The application context is preferred so the helper does not keep a short-lived
                // context alive. The context is read only on the first call; later calls ignore
                // it.
                if (context.getApplicationContext() != null) {
                    context = context.getApplicationContext();
                }
                INSTANCE.helper = new ContextHelper(context, 1);
            }
            helper = INSTANCE.helper;
        }
        return helper;
    }
}
