// Stand-in for kotlin-reflect's KotlinReflectionInternalError under its R8 name (kotlin-reflect is not served; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package F4;

public class e extends RuntimeException {
    public e(String message, int kind) {
        super(message);
    }
}
