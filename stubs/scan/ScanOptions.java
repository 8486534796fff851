// Stand-in for an R8-merged group of library classes (gson's ArrayList/LinkedHashMap ObjectConstructors as kinds 4/3, a datatransport uptime clock as kind 6, the vendor analytics SDK's sender singleton with its send/execute) that several merged classes use; fewest members, no job runs through it.
package scan;

import G2.m_2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanOptions implements m_2 {
    private static ScanOptions instance;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final int kind;

    public ScanOptions(int kind) {
        this.kind = kind;
    }

    public static synchronized ScanOptions getInstance() {
        if (instance == null) {
            instance = new ScanOptions(0);
        }
        return instance;
    }

    // The analytics sender is not served, so a request is not sent anywhere.
    public static void send(Object request) {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    @Override
    public Object B() {
        switch (kind) {
            case 3:
                return new LinkedHashMap();
            case 4:
                return new ArrayList();
            default:
                throw new UnsupportedOperationException("kind " + kind);
        }
    }
}
