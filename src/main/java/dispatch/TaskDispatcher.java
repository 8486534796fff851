/*
 * Holds the collaborators a dispatcher works with: an executor, a BLE connection, a repository, a
 * result cache and a reserved-setting consumer. All are final fields set once in the constructor,
 * and no dispatch logic runs here.
 */
package dispatch;

import engine.Engine;

import connection.BaseBleConnection;

import repository.Repository;

import cache.ResultCache;

import consumer.ReservedSettingConsumer;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class TaskDispatcher implements Dispatcher {
    /**
     * The logger is named after Engine, so its output appears under Engine's logger name.
     */
    public static final Logger LOGGER= Logger.getLogger(Engine.class.getName());
    public final Executor executor;
    public final BaseBleConnection store;
    public final Repository repository;
    public final ResultCache cache;
    public final ReservedSettingConsumer codec;

    public TaskDispatcher(Executor executor, BaseBleConnection store, Repository repository, ResultCache cache, ReservedSettingConsumer codec) {
        this.executor = executor;
        this.store = store;
        this.repository = repository;
        this.cache = cache;
        this.codec = codec;
    }
}
