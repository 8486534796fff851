// Stand-in for androidx.activity's ActivityResultCallback under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package d;

public interface b_2 {
    void d(Object result);
}
