// Stand-in for a serial executor (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package executor;

import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    public void execute(Runnable command) {
        command.run();
    }
}
