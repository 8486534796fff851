// Stand-in for concurrent-futures' ResolvableFuture under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package j2;

public class h_2 extends threads.TaskFuture {
}
