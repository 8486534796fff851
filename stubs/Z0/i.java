// Stand-in for a lock interface under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package Z0;

public interface i {
    void l();

    void a();
}
