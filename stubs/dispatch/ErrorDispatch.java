// Stand-in for core's FontsContractCompat failure callback runnable (library not served; only the library branches of com/samsung/android/fme/uta/UnknownTagDbHandler use it; fewest members, no job runs through it).
package dispatch;

public class ErrorDispatch implements Runnable {
    public final int status;
    public final int kind;
    public final Object target;

    public ErrorDispatch(int status, int kind, Object target) {
        this.status = status;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
    }
}
