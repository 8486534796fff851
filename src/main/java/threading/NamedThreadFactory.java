/*
 * Creates threads through the default thread factory, each running its task inside a
 * RunnableWrapper built with argument 1, and all given one fixed name.
 */
package threading;

import tasks.RunnableWrapper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory
        implements
        ThreadFactory {

    public final ThreadFactory defaultFactory;
    public final String threadName;

    public NamedThreadFactory(String threadName) {

        defaultFactory = Executors.defaultThreadFactory();
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {

        RunnableWrapper runnableWrapper = new RunnableWrapper(runnable, 1 );
        Thread thread = defaultFactory.newThread(runnableWrapper);
        // Renaming after creation replaces the default pool-numbered name, so all threads from one
        // factory share a name.
        thread.setName(threadName);
        return thread;
    }
}
