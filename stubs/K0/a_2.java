// Stand-in for dagger's DoubleCheck under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package K0;

public final class a_2 {
    private a_2() {
    }

    public static javax.inject.Provider a(Object provider) {
        return null;
    }
}
