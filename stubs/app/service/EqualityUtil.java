// Stand-in for play-services-basement's Preconditions and Objects (R8-merged) under the renamed name that
// merged library branches import: argument checks and equality.
package app.service;

import android.text.TextUtils;

import java.util.Objects;

public final class EqualityUtil {

    private EqualityUtil() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /** Same check as checkNotNull (the R8 name of a second copy): the list itself is kept. */
    public static <T> T clear(T reference) {
        return checkNotNull(reference);
    }

    public static <T> T requireNotNull(T reference, Object message) {
        return checkNotNull(reference, message);
    }

    /** The string must not be empty. */
    public static String validate(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
