// Stand-in for play-services-cloudmessaging's direct executor under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package W0;

import java.util.concurrent.Executor;

public class i implements Executor {
    public static final i c = new i();

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
