/*
 * Keeps one process-wide object whose runner gives access to the shared thread pool. getInstance
 * reads the volatile field without locking and locks only when it is null, rechecking inside so
 * concurrent first calls build just one.
 */
package app.executor;

import app.location.LocationPayloadBuilder;

//ExecutorHolder를 가진 인스턴스를 하나만 지연 생성하여 공유한다.
public final class SharedExecutor extends LocationPayloadBuilder {

    public static volatile SharedExecutor instance;

    public final ExecutorHolder runner = new ExecutorHolder();

    public static SharedExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (SharedExecutor.class) {
            if (instance == null) {
                instance = new SharedExecutor();
            }
        }
        return instance;
    }

}
