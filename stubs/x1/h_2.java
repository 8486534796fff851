// Stand-in for play-services-tasks' TaskCompletionSource holder under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package x1;

public class h_2 {
    public Object result;

    public void a(Object result) {
        this.result = result;
    }
}
