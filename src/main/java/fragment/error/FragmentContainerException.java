/*
 * Reports a fragment being added to an unsuitable container, keeping that container alongside the
 * fragment held by FragmentException.
 */
package fragment.error;

import androidx.fragment.app.Fragment;

import android.view.ViewGroup;

public final class FragmentContainerException extends FragmentException {

    public final ViewGroup container;

    /**
     * Kind 1 gives the not-a-FragmentContainerView message, and any other kind gives the
     * <fragment> tag message.
     */
    private static String buildMessage(int i, Fragment fragment, ViewGroup viewGroup) {
        switch (i) {
            case 1:
                return "Attempting to add fragment " + fragment + " to container " + viewGroup + " which is not a FragmentContainerView";
            default:
                return "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + viewGroup;
        }
    }

    public FragmentContainerException(Fragment fragment, ViewGroup viewGroup, int i) {
        super(fragment, buildMessage(i, fragment, viewGroup));
        this.container = viewGroup;
    }
}
