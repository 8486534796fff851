package fragment.error;

import a0.t_2;

/**
 * Adds no state; only the type tells this failure apart.
 */
public final class FragmentNotAddedException extends FragmentException {
    public FragmentNotAddedException(t_2 fragment, String message) {
        super(fragment, message);
    }
}
