// Stand-in for play-services' RemoteCall under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package U5;

public interface n_2 {
    void C(Object client, Object source);
}
