package fragment.error;

import a0.t_2;

/**
 * Unchecked, so callers need not declare it; keeps the t_2 it concerns.
 */
public abstract class FragmentException extends RuntimeException {

    public final t_2 fragment;

    public FragmentException(t_2 fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
