/*
 * Passes the caller's message through unchanged and adds no state of its own.
 */
package fragment.error;

import androidx.fragment.app.Fragment;

public final class FragmentNotAddedException extends FragmentException {
    public FragmentNotAddedException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
