// Stand-in for kotlin-reflect's FqName under its R8 name (kotlin-reflect is not served; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package E5;

public final class c_2 {
    public final String name;

    public c_2(String name) {
        this.name = name;
    }

    // parent
    public c_2 e() {
        int dot = name.lastIndexOf('.');
        return new c_2(dot < 0 ? "" : name.substring(0, dot));
    }
}
