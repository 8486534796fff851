package fragment.error;

import androidx.fragment.app.Fragment;

/**
 * Unchecked, so callers need not declare it; keeps the Fragment it concerns.
 */
public abstract class FragmentException extends RuntimeException {

    public final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
