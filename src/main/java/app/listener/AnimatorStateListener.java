package app.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.animation.ScaleAnimator;

/**
 * Kind 1: follows the animator of a {@link ScaleAnimator}. A cancelled press animation leaves the
 * target at the scale it reached; the animator's value is kept for the next start.
 */
public final class AnimatorStateListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;
    private boolean canceled;

    public AnimatorStateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        boolean wasCanceled = this.canceled;
        this.canceled = false;
        if (this.kind == 1) {
            ScaleAnimator scaleAnimator = (ScaleAnimator) this.target;
            if (!scaleAnimator.reversing && !wasCanceled) {
                scaleAnimator.applyScale(1.0f);
            }
        }
    }
}
