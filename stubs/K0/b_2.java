// Stand-in for javax.inject.Provider (dagger) under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package K0;

public interface b_2 {
    Object get();
}
