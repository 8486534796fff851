// Stand-in for play-services' parcel-writer marker under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package n1;

public final class n_2 {
    public static int a;
}
