// Stand-in for a string helper that R8 moved into a Bouncy Castle package (not in the real library).
package org.bouncycastle.jcajce.provider.digest;

public final class StringHelper {

    private StringHelper() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
