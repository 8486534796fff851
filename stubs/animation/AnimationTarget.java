// Stand-in for the androidx ViewPropertyAnimatorCompat that only the animation-set library branch of account/AccountManager2 uses.
package animation;

import android.view.View;

import animator.AnimationListener;

import java.lang.ref.WeakReference;

public class AnimationTarget {

    public WeakReference<View> viewRef;

    public void setDuration(long duration) {
    }

    public void setListener(AnimationListener listener) {
    }

    public void cancel() {
    }
}
