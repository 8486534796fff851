// Stand-in for concurrent-futures' AbstractResolvableFuture under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package t;

public class h_2 {
    public static AtomicHelper f = new AtomicHelper();

    public static void c(Object future) {
    }

    public static class AtomicHelper {
        public boolean h(Object future, Object expect, Object update) {
            return false;
        }
    }
}
