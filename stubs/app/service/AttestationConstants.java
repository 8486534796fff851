// Stand-in for play-services-basement's Preconditions under the renamed name that merged library
// branches (app.sheet.*) import: argument checks.
package app.service;

public final class AttestationConstants {

    private AttestationConstants() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
