// Stand-in for the string helpers that R8 merged into a Bouncy Castle class (name a_2, not in the real
// library): concatenation, a substring after a character and an object's hash text.
package org.bouncycastle.jcajce.provider.digest;

public final class a_2 {

    private a_2() {
    }

    /** a + b. */
    public static String e(String a, String b) {
        return a + b;
    }

    /** a + b. */
    public static String k(String a, String b) {
        return a + b;
    }

    /** Appends the number and the suffix to the builder and returns its text. */
    public static String f(StringBuilder builder, int number, String suffix) {
        return builder.append(number).append(suffix).toString();
    }

    /** The part of the text after the last given character (offset 1 skips the character itself). */
    public static String c(int character, int offset, String text) {
        return text.substring(text.lastIndexOf((char) character) + offset);
    }

    /** The object's identity hash in hexadecimal. */
    public static String a(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
