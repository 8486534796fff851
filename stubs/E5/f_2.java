// Stand-in for kotlin-reflect's Name under its R8 name (kotlin-reflect is not served; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package E5;

public final class f_2 {
    public final String name;

    private f_2(String name) {
        this.name = name;
    }

    // identifier
    public static f_2 e(String name) {
        return new f_2(name);
    }
}
