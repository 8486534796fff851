/*
 * Supplies a fixed pool whose threads come from WorkerThreadFactory; SharedExecutor keeps one as
 * runner, and attachment is an open slot for callers.
 */
package app.executor;

import app.location.LocationPayloadBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//스레드 4개짜리 고정 스레드 풀을 가진다.
public final class ExecutorHolder extends LocationPayloadBuilder {

    public final ExecutorService executor = Executors.newFixedThreadPool(4, new WorkerThreadFactory());
    public Object attachment;
}
