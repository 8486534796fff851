// Stand-in for concurrent-futures' AbstractResolvableFuture.Failure under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package t;

public class c_2 {
    public final Throwable a;

    public c_2(Throwable a) {
        this.a = a;
    }
}
