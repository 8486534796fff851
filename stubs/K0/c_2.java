// Stand-in for dagger's InstanceFactory under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package K0;

public class c_2 implements b_2 {
    public final Object a;

    public c_2(Object instance) {
        this.a = instance;
    }

    public Object get() {
        return a;
    }
}
