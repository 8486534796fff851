// Stand-in for the string-concat helper that R8 moved into this package under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package location;

public final class StringHelper {
    private StringHelper() {
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
