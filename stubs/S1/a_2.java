// Stand-in for a play-services Result under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package S1;

public interface a_2 {
    Object getResult();
}
