// Stand-in for a play-services GmsClient under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package c1;

public class d_2 {
    public Object t() {
        return null;
    }
}
