// Stand-in for play-services' Preconditions under a renamed name.
package app.precondition;

public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    public static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
